/*
 * Builds a LocationTracker from a Context, the RefuelingSettings and a VisibilityManager, each
 * taken from its provider only when get() runs. Providers are stored at create() and not read
 * there, so building the factory builds none of the dependencies.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;

import com.dranotro.smartrefueling.LocationTracker;
import com.dranotro.smartrefueling.RefuelingSettings;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The user's location.
 */
public final class LocationTrackerFactory implements Factory<LocationTracker> {
    private final Provider<Context> contextProvider;
    private final Provider<RefuelingSettings> refuelingSettingsProvider;
    private final Provider<VisibilityManager> visibilityManagerProvider;

    private LocationTrackerFactory(Provider<Context> contextProvider, Provider<RefuelingSettings> refuelingSettingsProvider, Provider<VisibilityManager> visibilityManagerProvider) {
        this.contextProvider = contextProvider;
        this.refuelingSettingsProvider = refuelingSettingsProvider;
        this.visibilityManagerProvider = visibilityManagerProvider;
    }

    @Override
    public LocationTracker get() {
        // Every call makes a new LocationTracker; the three providers are asked left to right, so
        // if the Context provider throws, the other two are never asked.
        return new LocationTracker(contextProvider.get(), refuelingSettingsProvider.get(), visibilityManagerProvider.get());
    }

    public static LocationTrackerFactory create(Provider<Context> contextProvider, Provider<RefuelingSettings> refuelingSettingsProvider, Provider<VisibilityManager> visibilityManagerProvider) {
        return new LocationTrackerFactory(contextProvider, refuelingSettingsProvider, visibilityManagerProvider);
    }
}
