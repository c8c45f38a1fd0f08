/*
 * Member injector for UserTypeActivity, with one static setter per dependency: crash reporter,
 * remote config manager, settings and subscription manager. Each setter writes its field directly,
 * so those fields must be public, because the activity lives in another package. The setters are
 * independent and can run in any order.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.RefuelingSettings;
import com.dranotro.smartrefueling.UserSubscriptionManager;
import com.dranotro.smartrefueling.UserTypeActivity;

/**
 * Sets the injected fields of the plans screen, one field per method.
 */
public final class UserTypeActivityInjector {
    public static void injectCrashReporting(UserTypeActivity instance, CrashReporter crashReporting) {
        instance.crashReporting = crashReporting;
    }

    public static void injectFirebaseRemoteConfigManager(UserTypeActivity instance, FirebaseRemoteConfigManager firebaseRemoteConfigManager) {
        instance.firebaseRemoteConfigManager = firebaseRemoteConfigManager;
    }

    /**
     * The settings land in the field named userPreferences.
     */
    public static void injectUserPreferences(UserTypeActivity instance, RefuelingSettings userPreferences) {
        instance.userPreferences = userPreferences;
    }

    public static void injectUserSubscriptionManager(UserTypeActivity instance, UserSubscriptionManager userSubscriptionManager) {
        instance.userSubscriptionManager = userSubscriptionManager;
    }

    private UserTypeActivityInjector() {
    }
}
