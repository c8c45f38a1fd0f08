/*
 * Dagger factory for FirebaseAnalyticsProxy that hands construction to AppModule, passing it the
 * provided AnalyticsBackend.
 */
package com.dranotro.proguardrepackagedclasses;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * The app's analytics entry point.
 */
public final class FirebaseAnalyticsProxyFactory implements Factory<FirebaseAnalyticsProxy> {
    private final AppModule module;
    private final Provider<AnalyticsBackend> analyticsBackendProvider;

    private FirebaseAnalyticsProxyFactory(AppModule module, Provider<AnalyticsBackend> analyticsBackendProvider) {
        this.module = module;
        this.analyticsBackendProvider = analyticsBackendProvider;
    }

    @Override
    public FirebaseAnalyticsProxy get() {
        // Asks the module on every call. If the module returns null, checkNotNullFromProvides
        // throws a NullPointerException instead of passing the null on.
        return Preconditions.checkNotNullFromProvides(module.firebaseAnalyticsProxy(analyticsBackendProvider.get()));
    }

    public static FirebaseAnalyticsProxyFactory create(AppModule module, Provider<AnalyticsBackend> analyticsBackendProvider) {
        // The only way in, since the constructor is private.
        return new FirebaseAnalyticsProxyFactory(module, analyticsBackendProvider);
    }
}
