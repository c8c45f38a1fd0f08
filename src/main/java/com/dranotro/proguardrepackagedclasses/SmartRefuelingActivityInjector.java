/*
 * Static setters that write already-built dependencies into fields of a SmartRefuelingActivity.
 * Each method assigns one field and does nothing else, so the caller decides which fields are set
 * and in what order. The private constructor keeps the class from being instantiated.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.LocationTracker;
import com.dranotro.smartrefueling.SmartRefuelingActivity;
import com.dranotro.smartrefueling.StationDataManager;
import com.dranotro.smartrefueling.UpdateNotificationManager;
import com.dranotro.smartrefueling.UserSubscriptionManager;

/**
 * Sets the injected fields of the main screen, one field per method.
 */
public final class SmartRefuelingActivityInjector {
    /**
     * The activity is in another package, so this plain assignment needs a public field. A null
     * argument is stored as it is.
     */
    public static void injectCrashReporting(SmartRefuelingActivity instance, CrashReporter crashReporting) {
        instance.crashReporting = crashReporting;
    }

    public static void injectFirebaseRemoteConfigManager(SmartRefuelingActivity instance, FirebaseRemoteConfigManager firebaseRemoteConfigManager) {
        instance.firebaseRemoteConfigManager = firebaseRemoteConfigManager;
    }

    public static void injectGoogleAdMobManager(SmartRefuelingActivity instance, GoogleAdMobManager googleAdMobManager) {
        instance.googleAdMobManager = googleAdMobManager;
    }

    public static void injectLegalManager(SmartRefuelingActivity instance, LegalManager legalManager) {
        instance.legalManager = legalManager;
    }

    public static void injectLocationManager(SmartRefuelingActivity instance, LocationTracker locationManager) {
        // The field named locationManager takes a LocationTracker, not a platform location
        // manager.
        instance.locationManager = locationManager;
    }

    public static void injectSmartRefuelingNotificationManager(SmartRefuelingActivity instance, UpdateNotificationManager smartRefuelingNotificationManager) {
        instance.smartRefuelingNotificationManager = smartRefuelingNotificationManager;
    }

    /**
     * The field named smartRefuelingUpdateManager is filled with the StationDataManager.
     */
    public static void injectSmartRefuelingUpdateManager(SmartRefuelingActivity instance, StationDataManager smartRefuelingUpdateManager) {
        instance.smartRefuelingUpdateManager = smartRefuelingUpdateManager;
    }

    /**
     * The snackbarManager field receives an ActivityDispatcher, the same type that SnackbarMessage
     * reports to.
     */
    public static void injectSnackbarManager(SmartRefuelingActivity instance, ActivityDispatcher snackbarManager) {
        instance.snackbarManager = snackbarManager;
    }

    public static void injectUserSubscriptionManager(SmartRefuelingActivity instance, UserSubscriptionManager userSubscriptionManager) {
        instance.userSubscriptionManager = userSubscriptionManager;
    }

    private SmartRefuelingActivityInjector() {
    }
}
