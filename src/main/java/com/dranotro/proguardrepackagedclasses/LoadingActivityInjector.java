/*
 * Writes each dependency of the loading screen straight into its field on the given
 * LoadingActivity, one static method per field. No method checks the value it is given. Each
 * method touches only its own field, so the calls can come in any order, and a field keeps
 * whatever it held until its method runs. The class holds no state and is never instantiated.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.LoadingActivity;
import com.dranotro.smartrefueling.RefuelingSettings;
import com.dranotro.smartrefueling.StationDataManager;
import com.dranotro.smartrefueling.UserSubscriptionManager;

/**
 * Sets the injected fields of the loading screen, one field per method.
 */
public final class LoadingActivityInjector {
    public static void injectCrashReporting(LoadingActivity instance, CrashReporter crashReporting) {
        instance.crashReporting = crashReporting;
    }

    public static void injectFirebaseRemoteConfigManager(LoadingActivity instance, FirebaseRemoteConfigManager firebaseRemoteConfigManager) {
        instance.firebaseRemoteConfigManager = firebaseRemoteConfigManager;
    }

    public static void injectGoogleAdMobManager(LoadingActivity instance, GoogleAdMobManager googleAdMobManager) {
        instance.googleAdMobManager = googleAdMobManager;
    }

    public static void injectLegalManager(LoadingActivity instance, LegalManager legalManager) {
        instance.legalManager = legalManager;
    }

    /**
     * The field preferencesManager receives the RefuelingSettings instance as given; nothing
     * converts or wraps it on the way.
     */
    public static void injectPreferencesManager(LoadingActivity instance, RefuelingSettings preferencesManager) {
        instance.preferencesManager = preferencesManager;
    }

    public static void injectSessionManager(LoadingActivity instance, SessionManager sessionManager) {
        instance.sessionManager = sessionManager;
    }

    public static void injectSmartRefuelingUpdateManager(LoadingActivity instance, StationDataManager smartRefuelingUpdateManager) {
        instance.smartRefuelingUpdateManager = smartRefuelingUpdateManager;
    }

    public static void injectSubscriptionManager(LoadingActivity instance, UserSubscriptionManager subscriptionManager) {
        instance.subscriptionManager = subscriptionManager;
    }

    /**
     * Private, so the class serves only as a holder of static methods.
     */
    private LoadingActivityInjector() {
    }
}
