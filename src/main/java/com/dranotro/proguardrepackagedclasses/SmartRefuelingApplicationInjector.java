package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.SmartRefuelingApplication;

/**
 * Sets the injected fields of the application, one field per method.
 */
public final class SmartRefuelingApplicationInjector {
    public static void injectField1(SmartRefuelingApplication instance, CrashReporter hostComponent) {
        instance.crashReporter = hostComponent;
    }

    public static void injectField2(SmartRefuelingApplication instance, FirebaseAnalyticsProxy firebaseAnalyticsProxy) {
        instance.firebaseAnalyticsProxy = firebaseAnalyticsProxy;
    }

    public static void injectField3(SmartRefuelingApplication instance, FirebaseRemoteConfigManager firebaseRemoteConfigManager) {
        instance.firebaseRemoteConfigManager = firebaseRemoteConfigManager;
    }

    private SmartRefuelingApplicationInjector() {
    }
}
