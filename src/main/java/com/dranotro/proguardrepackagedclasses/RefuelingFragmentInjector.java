package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.GeocoderHelper;
import com.dranotro.smartrefueling.LocationTracker;
import com.dranotro.smartrefueling.RefuelingFragment;
import com.dranotro.smartrefueling.RefuelingSettings;
import com.dranotro.smartrefueling.ShareHelper;

/**
 * Sets the injected fields of the search settings panel, one field per method.
 */
public final class RefuelingFragmentInjector {
    public static void injectField1(RefuelingFragment instance, CrashReporter crashReporting) {
        instance.crashReporting = crashReporting;
    }

    public static void injectField2(RefuelingFragment instance, ShareHelper externalNavigationManager) {
        instance.shareHelper = externalNavigationManager;
    }

    public static void injectField3(RefuelingFragment instance, FirebaseRemoteConfigManager firebaseRemoteConfigManager) {
        instance.firebaseRemoteConfigManager = firebaseRemoteConfigManager;
    }

    public static void injectField4(RefuelingFragment instance, GeocoderHelper googleMapsAPIClient) {
        instance.googleMapsAPIClient = googleMapsAPIClient;
    }

    public static void injectField5(RefuelingFragment instance, LocationTracker locationManager) {
        instance.locationManager = locationManager;
    }

    public static void injectField6(RefuelingFragment instance, RefuelingSettings userPreferences) {
        instance.userPreferences = userPreferences;
    }

    private RefuelingFragmentInjector() {
    }
}
