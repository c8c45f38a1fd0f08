/*
 * Builds the reporter through AppModule from the Crashlytics instance its provider yields; the
 * module, not this class, decides how the reporter is made.
 */
package com.dranotro.proguardrepackagedclasses;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * The crash reporter, on top of Crashlytics.
 */
public final class CrashReporterFactory implements Factory<CrashReporter> {
    private final AppModule module;
    private final Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider;

    private CrashReporterFactory(AppModule module, Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider) {
        this.module = module;
        this.firebaseCrashlyticsProvider = firebaseCrashlyticsProvider;
    }

    @Override
    public CrashReporter get() {
        // Each get() asks the provider again and builds a new reporter; a null result from the
        // module throws a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.crashReporter(firebaseCrashlyticsProvider.get()));
    }

    public static CrashReporterFactory create(AppModule module, Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider) {
        return new CrashReporterFactory(module, firebaseCrashlyticsProvider);
    }
}
