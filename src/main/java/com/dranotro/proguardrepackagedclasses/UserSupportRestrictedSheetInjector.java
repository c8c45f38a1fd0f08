/*
 * Member injector for UserSupportRestrictedSheet: a static setter writes the remote config manager
 * straight into the sheet's field. The private constructor keeps the class from being
 * instantiated.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.UserSupportRestrictedSheet;

/**
 * Sets the injected fields of the restricted-feature sheet, one field per method.
 */
public final class UserSupportRestrictedSheetInjector {
    public static void injectFirebaseRemoteConfigManager(UserSupportRestrictedSheet instance, FirebaseRemoteConfigManager firebaseRemoteConfigManager) {
        instance.firebaseRemoteConfigManager = firebaseRemoteConfigManager;
    }

    private UserSupportRestrictedSheetInjector() {
    }
}
