/*
 * Dagger factory for GoogleAdMobManager. Each get pulls the Context, crash reporter, remote config
 * manager and refueling settings from their providers and constructs a new manager. get caches
 * nothing, so any sharing of one manager across the app comes from whatever scope wraps this
 * factory.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;

import com.dranotro.smartrefueling.RefuelingSettings;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The full-screen ads cache.
 */
public final class GoogleAdMobManagerFactory implements Factory<GoogleAdMobManager> {
    private final Provider<Context> contextProvider;
    private final Provider<CrashReporter> crashReporterProvider;
    private final Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider;
    private final Provider<RefuelingSettings> refuelingSettingsProvider;

    private GoogleAdMobManagerFactory(Provider<Context> contextProvider, Provider<CrashReporter> crashReporterProvider, Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider, Provider<RefuelingSettings> refuelingSettingsProvider) {
        this.contextProvider = contextProvider;
        this.crashReporterProvider = crashReporterProvider;
        this.firebaseRemoteConfigManagerProvider = firebaseRemoteConfigManagerProvider;
        this.refuelingSettingsProvider = refuelingSettingsProvider;
    }

    @Override
    public GoogleAdMobManager get() {
        // Providers are called in constructor order on every get, and an exception from any of
        // them propagates without a manager being made.
        return new GoogleAdMobManager(contextProvider.get(), crashReporterProvider.get(), firebaseRemoteConfigManagerProvider.get(), refuelingSettingsProvider.get());
    }

    /**
     * The only way to obtain a factory; the providers are kept as given and are not called until
     * get runs.
     */
    public static GoogleAdMobManagerFactory create(Provider<Context> contextProvider, Provider<CrashReporter> crashReporterProvider, Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider, Provider<RefuelingSettings> refuelingSettingsProvider) {
        return new GoogleAdMobManagerFactory(contextProvider, crashReporterProvider, firebaseRemoteConfigManagerProvider, refuelingSettingsProvider);
    }
}
