/*
 * Dagger-style factory for StationDataManager. It keeps seven providers, one for each constructor
 * argument. On each get() it asks every provider for a value and builds a new manager from them.
 * Instances are made only through create(), which passes the providers on in the constructor's
 * order.
 */
package com.dranotro.proguardrepackagedclasses;

import androidx.work.WorkManager;

import com.dranotro.smartrefueling.DataFileManager;
import com.dranotro.smartrefueling.LocationTracker;
import com.dranotro.smartrefueling.RefuelingSettings;
import com.dranotro.smartrefueling.StationDataManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The station data and its scheduled updates.
 */
public final class StationDataManagerFactory implements Factory<StationDataManager> {
    /**
     * The field order matches the parameter order of the StationDataManager constructor.
     */
    private final Provider<DataFileManager> dataFileManagerProvider;
    private final Provider<LocationTracker> locationTrackerProvider;
    private final Provider<RefuelingSettings> refuelingSettingsProvider;
    private final Provider<VisibilityManager> visibilityManagerProvider;
    private final Provider<WorkManager> workManagerProvider;
    private final Provider<CrashReporter> crashReporterProvider;
    private final Provider<DiscountsRepository> discountsRepositoryProvider;

    /**
     * The providers are stored as given; none is called until get().
     */
    private StationDataManagerFactory(Provider<DataFileManager> dataFileManagerProvider, Provider<LocationTracker> locationTrackerProvider, Provider<RefuelingSettings> refuelingSettingsProvider, Provider<VisibilityManager> visibilityManagerProvider, Provider<WorkManager> workManagerProvider, Provider<CrashReporter> crashReporterProvider, Provider<DiscountsRepository> discountsRepositoryProvider) {
        this.dataFileManagerProvider = dataFileManagerProvider;
        this.locationTrackerProvider = locationTrackerProvider;
        this.refuelingSettingsProvider = refuelingSettingsProvider;
        this.visibilityManagerProvider = visibilityManagerProvider;
        this.workManagerProvider = workManagerProvider;
        this.crashReporterProvider = crashReporterProvider;
        this.discountsRepositoryProvider = discountsRepositoryProvider;
    }

    @Override
    public StationDataManager get() {
        // Java evaluates the arguments left to right, so the providers are queried in declaration
        // order, and a provider that throws stops construction before the manager exists. Whether
        // two get() calls share collaborators depends only on what the providers return.
        return new StationDataManager(dataFileManagerProvider.get(), locationTrackerProvider.get(), refuelingSettingsProvider.get(), visibilityManagerProvider.get(), workManagerProvider.get(), crashReporterProvider.get(), discountsRepositoryProvider.get());
    }

    /**
     * Each of the seven parameters has a distinct type, so passing them in the wrong order fails
     * to compile.
     */
    public static StationDataManagerFactory create(Provider<DataFileManager> dataFileManagerProvider, Provider<LocationTracker> locationTrackerProvider, Provider<RefuelingSettings> refuelingSettingsProvider, Provider<VisibilityManager> visibilityManagerProvider, Provider<WorkManager> workManagerProvider, Provider<CrashReporter> crashReporterProvider, Provider<DiscountsRepository> discountsRepositoryProvider) {
        return new StationDataManagerFactory(dataFileManagerProvider, locationTrackerProvider, refuelingSettingsProvider, visibilityManagerProvider, workManagerProvider, crashReporterProvider, discountsRepositoryProvider);
    }
}
