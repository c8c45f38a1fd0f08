/*
 * Dagger factory that builds a FillingStationStyle from a context, a layout inflater, the station
 * data manager and the refueling settings. Each get resolves all four sources and passes them to
 * the constructor in that order.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;
import android.view.LayoutInflater;

import com.dranotro.smartrefueling.FillingStationStyle;
import com.dranotro.smartrefueling.RefuelingSettings;
import com.dranotro.smartrefueling.StationDataManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The colours and map markers of the stations.
 */
public final class FillingStationStyleFactory implements Factory<FillingStationStyle> {
    private final Provider<Context> contextProvider;
    /**
     * Held as the concrete LayoutInflaterFactory rather than a Provider; its get still yields the
     * LayoutInflater.
     */
    private final LayoutInflaterFactory layoutInflaterProvider;
    private final Provider<StationDataManager> stationDataManagerProvider;
    private final Provider<RefuelingSettings> refuelingSettingsProvider;

    private FillingStationStyleFactory(Provider<Context> contextProvider, LayoutInflaterFactory layoutInflaterProvider, Provider<StationDataManager> stationDataManagerProvider, Provider<RefuelingSettings> refuelingSettingsProvider) {
        this.contextProvider = contextProvider;
        this.layoutInflaterProvider = layoutInflaterProvider;
        this.stationDataManagerProvider = stationDataManagerProvider;
        this.refuelingSettingsProvider = refuelingSettingsProvider;
    }

    @Override
    public FillingStationStyle get() {
        // Every call builds a new style object, and nothing here keeps a built instance. The
        // argument order must match the FillingStationStyle constructor.
        return new FillingStationStyle(contextProvider.get(), layoutInflaterProvider.get(), stationDataManagerProvider.get(), refuelingSettingsProvider.get());
    }

    public static FillingStationStyleFactory create(Provider<Context> contextProvider, LayoutInflaterFactory layoutInflaterProvider, Provider<StationDataManager> stationDataManagerProvider, Provider<RefuelingSettings> refuelingSettingsProvider) {
        // The only way to build one, since the constructor is private.
        return new FillingStationStyleFactory(contextProvider, layoutInflaterProvider, stationDataManagerProvider, refuelingSettingsProvider);
    }
}
