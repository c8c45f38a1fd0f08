/*
 * Static setters that write five injected dependencies into a FillingStationsMapFragment's fields:
 * geocoder helper, location tracker, station style, station data manager and settings. Each method
 * assigns exactly one field, directly and without checks. The fragment therefore gets the argument
 * as passed, null included, and calling a method twice keeps the later value.
 */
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
    public static void injectGoogleMapsAPIClient(FillingStationsMapFragment instance, GeocoderHelper googleMapsAPIClient) {
        instance.googleMapsAPIClient = googleMapsAPIClient;
    }

    public static void injectLocationManager(FillingStationsMapFragment instance, LocationTracker locationManager) {
        instance.locationManager = locationManager;
    }

    public static void injectResourcesHelper(FillingStationsMapFragment instance, FillingStationStyle resourcesHelper) {
        instance.resourcesHelper = resourcesHelper;
    }

    /**
     * The StationDataManager is stored in the field smartRefuelingUpdateManager.
     */
    public static void injectSmartRefuelingUpdateManager(FillingStationsMapFragment instance, StationDataManager smartRefuelingUpdateManager) {
        instance.smartRefuelingUpdateManager = smartRefuelingUpdateManager;
    }

    public static void injectUserPreferences(FillingStationsMapFragment instance, RefuelingSettings userPreferences) {
        instance.userPreferences = userPreferences;
    }

    /**
     * The constructor is private, so nothing outside creates an instance.
     */
    private FillingStationsMapFragmentInjector() {
    }
}
