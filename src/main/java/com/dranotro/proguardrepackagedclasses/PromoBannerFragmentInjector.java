/*
 * Writes the FirebaseRemoteConfigManager into the given PromoBannerFragment's field; static only,
 * with no check of the value.
 */
package com.dranotro.proguardrepackagedclasses;

/**
 * Sets the injected fields of the promo banner, one field per method.
 */
public final class PromoBannerFragmentInjector {
    public static void injectFirebaseRemoteConfigManager(PromoBannerFragment instance, FirebaseRemoteConfigManager firebaseRemoteConfigManager) {
        instance.firebaseRemoteConfigManager = firebaseRemoteConfigManager;
    }

    private PromoBannerFragmentInjector() {
    }
}
