/*
 * Builds a new AnalyticsBackend on every get(), and the application and the legal manager are
 * resolved right away. The settings provider is wrapped in DoubleCheck.lazy, so the settings are
 * not built until the backend first asks for them. After that, each backend keeps the single
 * instance it received. Handing over a lazy instead of the settings themselves lets the settings
 * depend on this backend without a cycle at construction.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.RefuelingSettings;
import com.dranotro.smartrefueling.SmartRefuelingApplication;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The analytics backend. It gets the settings as a Lazy, resolved on first use: the settings are
 * built with the analytics proxy, which needs this backend first.
 */
public final class AnalyticsBackendFactory implements Factory<AnalyticsBackend> {
    private final Provider<SmartRefuelingApplication> applicationProvider;
    private final Provider<LegalManager> legalManagerProvider;
    private final Provider<RefuelingSettings> refuelingSettingsProvider;

    private AnalyticsBackendFactory(Provider<SmartRefuelingApplication> applicationProvider, Provider<LegalManager> legalManagerProvider, Provider<RefuelingSettings> refuelingSettingsProvider) {
        this.applicationProvider = applicationProvider;
        this.legalManagerProvider = legalManagerProvider;
        this.refuelingSettingsProvider = refuelingSettingsProvider;
    }

    @Override
    public AnalyticsBackend get() {
        return new AnalyticsBackend(applicationProvider.get(), legalManagerProvider.get(), DoubleCheck.lazy(refuelingSettingsProvider));
    }

    public static AnalyticsBackendFactory create(Provider<SmartRefuelingApplication> applicationProvider, Provider<LegalManager> legalManagerProvider, Provider<RefuelingSettings> refuelingSettingsProvider) {
        return new AnalyticsBackendFactory(applicationProvider, legalManagerProvider, refuelingSettingsProvider);
    }
}
