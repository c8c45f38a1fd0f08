/*
 * Writes each of six dependencies straight into its field on the given RefuelingFragment, one
 * static method per field. Each method touches only its own field and checks nothing, so the calls
 * can come in any order, and a field keeps its prior value until its method runs.
 */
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
    public static void injectCrashReporting(RefuelingFragment instance, CrashReporter crashReporting) {
        instance.crashReporting = crashReporting;
    }

    public static void injectShareHelper(RefuelingFragment instance, ShareHelper shareHelper) {
        instance.shareHelper = shareHelper;
    }

    public static void injectFirebaseRemoteConfigManager(RefuelingFragment instance, FirebaseRemoteConfigManager firebaseRemoteConfigManager) {
        instance.firebaseRemoteConfigManager = firebaseRemoteConfigManager;
    }

    public static void injectGoogleMapsAPIClient(RefuelingFragment instance, GeocoderHelper googleMapsAPIClient) {
        instance.googleMapsAPIClient = googleMapsAPIClient;
    }

    /**
     * The field locationManager receives a LocationTracker, the type that LocationTrackerFactory
     * builds.
     */
    public static void injectLocationManager(RefuelingFragment instance, LocationTracker locationManager) {
        instance.locationManager = locationManager;
    }

    public static void injectUserPreferences(RefuelingFragment instance, RefuelingSettings userPreferences) {
        instance.userPreferences = userPreferences;
    }

    /**
     * Private, so the class is never instantiated.
     */
    private RefuelingFragmentInjector() {
    }
}
