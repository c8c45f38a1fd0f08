/*
 * Builds RefuelingSettings from five dependencies: the Context, the ActivityManager, crash
 * reporting, an analytics proxy and the remote config manager. Each is drawn from its provider
 * only when get() runs. Because the factory stores providers rather than values, create() succeeds
 * before any of them exists.
 */
package com.dranotro.proguardrepackagedclasses;

import android.app.ActivityManager;
import android.content.Context;

import com.dranotro.smartrefueling.RefuelingSettings;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The user's settings.
 */
public final class RefuelingSettingsFactory implements Factory<RefuelingSettings> {
    /**
     * Set once in the constructor, in the same order as the RefuelingSettings constructor's
     * parameters.
     */
    private final Provider<Context> contextProvider;
    private final Provider<ActivityManager> activityManagerProvider;
    private final Provider<CrashReporter> crashReporterProvider;
    private final Provider<FirebaseAnalyticsProxy> firebaseAnalyticsProxyProvider;
    private final Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider;

    private RefuelingSettingsFactory(Provider<Context> contextProvider, Provider<ActivityManager> activityManagerProvider, Provider<CrashReporter> crashReporterProvider, Provider<FirebaseAnalyticsProxy> firebaseAnalyticsProxyProvider, Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider) {
        this.contextProvider = contextProvider;
        this.activityManagerProvider = activityManagerProvider;
        this.crashReporterProvider = crashReporterProvider;
        this.firebaseAnalyticsProxyProvider = firebaseAnalyticsProxyProvider;
        this.firebaseRemoteConfigManagerProvider = firebaseRemoteConfigManagerProvider;
    }

    @Override
    public RefuelingSettings get() {
        // Each call builds a new RefuelingSettings and asks all five providers again, left to
        // right; if one throws, the later ones are not asked and nothing is built.
        return new RefuelingSettings(contextProvider.get(), activityManagerProvider.get(), crashReporterProvider.get(), firebaseAnalyticsProxyProvider.get(), firebaseRemoteConfigManagerProvider.get());
    }

    /**
     * The only way in, since the constructor is private; it only stores the providers.
     */
    public static RefuelingSettingsFactory create(Provider<Context> contextProvider, Provider<ActivityManager> activityManagerProvider, Provider<CrashReporter> crashReporterProvider, Provider<FirebaseAnalyticsProxy> firebaseAnalyticsProxyProvider, Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider) {
        return new RefuelingSettingsFactory(contextProvider, activityManagerProvider, crashReporterProvider, firebaseAnalyticsProxyProvider, firebaseRemoteConfigManagerProvider);
    }
}
