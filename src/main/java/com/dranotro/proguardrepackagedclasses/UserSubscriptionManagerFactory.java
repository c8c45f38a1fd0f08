/*
 * Dagger factory for UserSubscriptionManager. create keeps the context, crash reporter and
 * settings providers, and each get() resolves all three and builds a new manager from them.
 * Nothing is cached here, so every call yields a distinct manager.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;

import com.dranotro.smartrefueling.RefuelingSettings;
import com.dranotro.smartrefueling.UserSubscriptionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The user's subscription, through Play Billing.
 */
public final class UserSubscriptionManagerFactory implements Factory<UserSubscriptionManager> {
    private final Provider<Context> contextProvider;
    private final Provider<CrashReporter> crashReporterProvider;
    private final Provider<RefuelingSettings> refuelingSettingsProvider;

    /**
     * Private, so instances come only from create.
     */
    private UserSubscriptionManagerFactory(Provider<Context> contextProvider, Provider<CrashReporter> crashReporterProvider, Provider<RefuelingSettings> refuelingSettingsProvider) {
        this.contextProvider = contextProvider;
        this.crashReporterProvider = crashReporterProvider;
        this.refuelingSettingsProvider = refuelingSettingsProvider;
    }

    @Override
    public UserSubscriptionManager get() {
        // The providers are resolved afresh on each call, in the constructor's argument order:
        // context, crash reporter, settings.
        return new UserSubscriptionManager(contextProvider.get(), crashReporterProvider.get(), refuelingSettingsProvider.get());
    }

    public static UserSubscriptionManagerFactory create(Provider<Context> contextProvider, Provider<CrashReporter> crashReporterProvider, Provider<RefuelingSettings> refuelingSettingsProvider) {
        return new UserSubscriptionManagerFactory(contextProvider, crashReporterProvider, refuelingSettingsProvider);
    }
}
