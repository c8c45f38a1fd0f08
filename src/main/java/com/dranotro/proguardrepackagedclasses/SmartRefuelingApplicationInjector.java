/*
 * Static setters that store each given dependency in the matching public field of a
 * SmartRefuelingApplication, with one assignment per method; the class has no instances. Nothing
 * checks for null or for a field that is already set, so a second call overwrites the first.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.SmartRefuelingApplication;

/**
 * Sets the injected fields of the application, one field per method.
 */
public final class SmartRefuelingApplicationInjector {
    public static void injectCrashReporter(SmartRefuelingApplication instance, CrashReporter crashReporter) {
        instance.crashReporter = crashReporter;
    }

    public static void injectFirebaseAnalyticsProxy(SmartRefuelingApplication instance, FirebaseAnalyticsProxy firebaseAnalyticsProxy) {
        instance.firebaseAnalyticsProxy = firebaseAnalyticsProxy;
    }

    public static void injectFirebaseRemoteConfigManager(SmartRefuelingApplication instance, FirebaseRemoteConfigManager firebaseRemoteConfigManager) {
        instance.firebaseRemoteConfigManager = firebaseRemoteConfigManager;
    }

    private SmartRefuelingApplicationInjector() {
    }
}
