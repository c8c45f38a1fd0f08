package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.LoadingActivity;
import com.dranotro.smartrefueling.RefuelingSettings;
import com.dranotro.smartrefueling.StationDataManager;
import com.dranotro.smartrefueling.UserSubscriptionManager;

/**
 * Sets the injected fields of the loading screen, one field per method.
 */
public final class LoadingActivityInjector {
    public static void injectField1(LoadingActivity instance, CrashReporter crashReporting) {
        instance.crashReporting = crashReporting;
    }

    public static void injectField2(LoadingActivity instance, FirebaseRemoteConfigManager firebaseRemoteConfigManager) {
        instance.firebaseRemoteConfigManager = firebaseRemoteConfigManager;
    }

    public static void injectField3(LoadingActivity instance, GoogleAdMobManager googleAdMobManager) {
        instance.googleAdMobManager = googleAdMobManager;
    }

    public static void injectField4(LoadingActivity instance, LegalManager legalManager) {
        instance.legalManager = legalManager;
    }

    public static void injectField5(LoadingActivity instance, RefuelingSettings preferencesManager) {
        instance.preferencesManager = preferencesManager;
    }

    public static void injectField6(LoadingActivity instance, SessionManager sessionManager) {
        instance.sessionManager = sessionManager;
    }

    public static void injectField7(LoadingActivity instance, StationDataManager analyticsManager) {
        instance.smartRefuelingUpdateManager = analyticsManager;
    }

    public static void injectField8(LoadingActivity instance, UserSubscriptionManager subscriptionManager) {
        instance.subscriptionManager = subscriptionManager;
    }

    private LoadingActivityInjector() {
    }
}
