/*
 * Dagger factory for FirebaseRemoteConfigManager that lets AppModule build it from the provided
 * CrashReporter.
 */
package com.dranotro.proguardrepackagedclasses;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * The remote config manager.
 */
public final class FirebaseRemoteConfigManagerFactory implements Factory<FirebaseRemoteConfigManager> {
    private final AppModule module;
    private final Provider<CrashReporter> crashReporterProvider;

    private FirebaseRemoteConfigManagerFactory(AppModule module, Provider<CrashReporter> crashReporterProvider) {
        this.module = module;
        this.crashReporterProvider = crashReporterProvider;
    }

    @Override
    public FirebaseRemoteConfigManager get() {
        // The module is asked anew on each call. A null result makes checkNotNullFromProvides
        // throw a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.remoteConfigManager(crashReporterProvider.get()));
    }

    public static FirebaseRemoteConfigManagerFactory create(AppModule module, Provider<CrashReporter> crashReporterProvider) {
        // The only way to build the factory, since its constructor is private.
        return new FirebaseRemoteConfigManagerFactory(module, crashReporterProvider);
    }
}
