package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.RefuelingSettings;
import com.dranotro.smartrefueling.UserSubscriptionManager;
import com.dranotro.smartrefueling.UserTypeActivity;

/**
 * Sets the injected fields of the plans screen, one field per method.
 */
public final class UserTypeActivityInjector {
    public static void injectField1(UserTypeActivity instance, CrashReporter crashReporting) {
        instance.crashReporting = crashReporting;
    }

    public static void injectField2(UserTypeActivity instance, FirebaseRemoteConfigManager firebaseRemoteConfigManager) {
        instance.firebaseRemoteConfigManager = firebaseRemoteConfigManager;
    }

    public static void injectField3(UserTypeActivity instance, RefuelingSettings subscriptionRepository) {
        instance.userPreferences = subscriptionRepository;
    }

    public static void injectField4(UserTypeActivity instance, UserSubscriptionManager userSubscriptionManager) {
        instance.userSubscriptionManager = userSubscriptionManager;
    }

    private UserTypeActivityInjector() {
    }
}
