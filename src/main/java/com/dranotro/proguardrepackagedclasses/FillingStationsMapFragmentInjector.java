package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.FillingStationStyle;
import com.dranotro.smartrefueling.FillingStationsMapFragment;
import com.dranotro.smartrefueling.GeocoderHelper;
import com.dranotro.smartrefueling.LocationTracker;
import com.dranotro.smartrefueling.RefuelingSettings;
import com.dranotro.smartrefueling.StationDataManager;

/**
 * Sets the injected fields of the stations map, one field per method.
 */
public final class FillingStationsMapFragmentInjector {
    public static void injectField1(FillingStationsMapFragment instance, GeocoderHelper googleMapsAPIClient) {
        instance.googleMapsAPIClient = googleMapsAPIClient;
    }

    public static void injectField2(FillingStationsMapFragment instance, LocationTracker locationManager) {
        instance.locationManager = locationManager;
    }

    public static void injectField3(FillingStationsMapFragment instance, FillingStationStyle resourcesHelper) {
        instance.resourcesHelper = resourcesHelper;
    }

    public static void injectField4(FillingStationsMapFragment instance, StationDataManager smartRefuelingUpdateManager) {
        instance.smartRefuelingUpdateManager = smartRefuelingUpdateManager;
    }

    public static void injectField5(FillingStationsMapFragment instance, RefuelingSettings userPreferences) {
        instance.userPreferences = userPreferences;
    }

    private FillingStationsMapFragmentInjector() {
    }
}
