/*
 * Writes the LocationTracker into the given LocationService's field; a static holder whose private
 * constructor keeps it from being instantiated.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.LocationService;
import com.dranotro.smartrefueling.LocationTracker;

/**
 * Sets the injected fields of the location service, one field per method.
 */
public final class LocationServiceInjector {
    public static void injectLocationTracker(LocationService instance, LocationTracker locationTracker) {
        instance.locationTracker = locationTracker;
    }

    private LocationServiceInjector() {
    }
}
