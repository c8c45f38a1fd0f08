/*
 * Static setters that write injected dependencies into a FillingStationDetailsFragment's fields.
 * Each one assigns a single field directly, with no checks, so a null argument is stored as given.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.FillingStationDetailsFragment;
import com.dranotro.smartrefueling.FillingStationStyle;
import com.dranotro.smartrefueling.LocationTracker;
import com.dranotro.smartrefueling.RefuelingSettings;

/**
 * Sets the injected fields of a station's details page, one field per method.
 */
public final class FillingStationDetailsFragmentInjector {
    public static void injectLocationManager(FillingStationDetailsFragment instance, LocationTracker locationManager) {
        instance.locationManager = locationManager;
    }

    public static void injectResourcesHelper(FillingStationDetailsFragment instance, FillingStationStyle resourcesHelper) {
        instance.resourcesHelper = resourcesHelper;
    }

    public static void injectUserPreferences(FillingStationDetailsFragment instance, RefuelingSettings userPreferences) {
        instance.userPreferences = userPreferences;
    }

    /**
     * The constructor is private, so the class is never instantiated from outside.
     */
    private FillingStationDetailsFragmentInjector() {
    }
}
