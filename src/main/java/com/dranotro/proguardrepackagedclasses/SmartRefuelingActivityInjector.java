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
    public static void injectField1(SmartRefuelingActivity instance, CrashReporter crashReporting) {
        instance.crashReporting = crashReporting;
    }

    public static void injectField2(SmartRefuelingActivity instance, FirebaseRemoteConfigManager firebaseRemoteConfigManager) {
        instance.firebaseRemoteConfigManager = firebaseRemoteConfigManager;
    }

    public static void injectField3(SmartRefuelingActivity instance, GoogleAdMobManager googleAdMobManager) {
        instance.googleAdMobManager = googleAdMobManager;
    }

    public static void injectField4(SmartRefuelingActivity instance, LegalManager legalManager) {
        instance.legalManager = legalManager;
    }

    public static void injectField5(SmartRefuelingActivity instance, LocationTracker locationManager) {
        instance.locationManager = locationManager;
    }

    public static void injectField6(SmartRefuelingActivity instance, UpdateNotificationManager smartRefuelingNotificationManager) {
        instance.smartRefuelingNotificationManager = smartRefuelingNotificationManager;
    }

    public static void injectField7(SmartRefuelingActivity instance, StationDataManager smartRefuelingUpdateManager) {
        instance.smartRefuelingUpdateManager = smartRefuelingUpdateManager;
    }

    public static void injectField8(SmartRefuelingActivity instance, ActivityDispatcher snackbarManager) {
        instance.snackbarManager = snackbarManager;
    }

    public static void injectField9(SmartRefuelingActivity instance, UserSubscriptionManager userSubscriptionManager) {
        instance.userSubscriptionManager = userSubscriptionManager;
    }

    private SmartRefuelingActivityInjector() {
    }
}
