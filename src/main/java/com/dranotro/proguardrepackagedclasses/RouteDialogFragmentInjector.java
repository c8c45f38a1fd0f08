/*
 * Writes crash reporting and a GeocoderHelper into their fields on the given RouteDialogFragment,
 * one static method each. Each method touches only its own field, so the order of calls doesn't
 * matter, and neither checks its value.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.GeocoderHelper;
import com.dranotro.smartrefueling.RouteDialogFragment;

/**
 * Sets the injected fields of the route dialog, one field per method.
 */
public final class RouteDialogFragmentInjector {
    public static void injectCrashReporting(RouteDialogFragment instance, CrashReporter crashReporting) {
        instance.crashReporting = crashReporting;
    }

    public static void injectGoogleMapsAPIClient(RouteDialogFragment instance, GeocoderHelper googleMapsAPIClient) {
        instance.googleMapsAPIClient = googleMapsAPIClient;
    }

    private RouteDialogFragmentInjector() {
    }
}
