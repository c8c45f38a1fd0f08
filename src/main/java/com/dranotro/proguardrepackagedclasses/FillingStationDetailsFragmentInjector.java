package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.FillingStationDetailsFragment;
import com.dranotro.smartrefueling.FillingStationStyle;
import com.dranotro.smartrefueling.LocationTracker;
import com.dranotro.smartrefueling.RefuelingSettings;

/**
 * Sets the injected fields of a station's details page, one field per method.
 */
public final class FillingStationDetailsFragmentInjector {
    public static void injectField1(FillingStationDetailsFragment instance, LocationTracker locationManager) {
        instance.locationManager = locationManager;
    }

    public static void injectField2(FillingStationDetailsFragment instance, FillingStationStyle resourcesHelper) {
        instance.resourcesHelper = resourcesHelper;
    }

    public static void injectField3(FillingStationDetailsFragment instance, RefuelingSettings userPreferences) {
        instance.userPreferences = userPreferences;
    }

    private FillingStationDetailsFragmentInjector() {
    }
}
