/*
 * Dagger factory that builds a new LegalManager from the provided Context and crash reporter on
 * each get. Every LegalManager reads the preferences when it is made and keeps its own StateFlow,
 * so separate instances do not see each other's setAccepted calls.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The keeper of the user's acceptance of the terms and of the ads consent.
 */
public final class LegalManagerFactory implements Factory<LegalManager> {
    private final Provider<Context> contextProvider;
    private final Provider<CrashReporter> crashReporterProvider;

    private LegalManagerFactory(Provider<Context> contextProvider, Provider<CrashReporter> crashReporterProvider) {
        this.contextProvider = contextProvider;
        this.crashReporterProvider = crashReporterProvider;
    }

    @Override
    public LegalManager get() {
        // No caching here: each call makes a fresh manager with its own state.
        return new LegalManager(contextProvider.get(), crashReporterProvider.get());
    }

    public static LegalManagerFactory create(Provider<Context> contextProvider, Provider<CrashReporter> crashReporterProvider) {
        return new LegalManagerFactory(contextProvider, crashReporterProvider);
    }
}
