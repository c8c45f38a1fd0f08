package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.LocationService;
import com.dranotro.smartrefueling.LocationTracker;

/**
 * Sets the injected fields of the location service, one field per method.
 */
public final class LocationServiceInjector {
    public static void injectLocationManager(LocationService instance, LocationTracker locationManager) {
        instance.locationTracker = locationManager;
    }

    private LocationServiceInjector() {
    }
}
