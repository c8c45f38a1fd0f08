/*
 * Assigns the field from outside the activity, so that field must be public: the activity lives in
 * another package. The caller supplies a remote config manager that is already built.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.AppUpdateRequiredActivity;

/**
 * Sets the injected fields of the update-required screen, one field per method.
 */
public final class AppUpdateRequiredActivityInjector {
    public static void injectFirebaseRemoteConfigManager(AppUpdateRequiredActivity instance, FirebaseRemoteConfigManager firebaseRemoteConfigManager) {
        instance.firebaseRemoteConfigManager = firebaseRemoteConfigManager;
    }

    private AppUpdateRequiredActivityInjector() {
    }
}
