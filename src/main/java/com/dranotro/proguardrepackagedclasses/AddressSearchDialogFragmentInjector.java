/*
 * Gives one static setter for each injected field of the address search dialog, so the graph can
 * fill in crash reporting, the geocoder helper and the refueling settings. Each setter assigns the
 * field directly, so those fields must be accessible from this package. The private constructor
 * keeps the class from being instantiated.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.AddressSearchDialogFragment;
import com.dranotro.smartrefueling.GeocoderHelper;
import com.dranotro.smartrefueling.RefuelingSettings;

/**
 * Sets the injected fields of the address search dialog, one field per method.
 */
public final class AddressSearchDialogFragmentInjector {
    public static void injectCrashReporting(AddressSearchDialogFragment instance, CrashReporter crashReporting) {
        instance.crashReporting = crashReporting;
    }

    public static void injectGoogleMapsAPIClient(AddressSearchDialogFragment instance, GeocoderHelper googleMapsAPIClient) {
        instance.googleMapsAPIClient = googleMapsAPIClient;
    }

    public static void injectUserPreferences(AddressSearchDialogFragment instance, RefuelingSettings userPreferences) {
        instance.userPreferences = userPreferences;
    }

    private AddressSearchDialogFragmentInjector() {
    }
}
