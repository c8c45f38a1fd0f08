/*
 * Static setters that write the crash reporter, data file manager and settings into a
 * FillingStationHistoricalFragmentStandalone's fields. Each call overwrites one field with the
 * argument as passed, null included, and a later call replaces an earlier one.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.DataFileManager;
import com.dranotro.smartrefueling.FillingStationHistoricalFragmentStandalone;
import com.dranotro.smartrefueling.RefuelingSettings;

/**
 * Sets the injected fields of the price history of a station, one field per method.
 */
public final class FillingStationHistoricalFragmentStandaloneInjector {
    public static void injectCrashReporting(FillingStationHistoricalFragmentStandalone instance, CrashReporter crashReporting) {
        instance.crashReporting = crashReporting;
    }

    public static void injectDataFileManager(FillingStationHistoricalFragmentStandalone instance, DataFileManager dataFileManager) {
        instance.dataFileManager = dataFileManager;
    }

    public static void injectUserPreferences(FillingStationHistoricalFragmentStandalone instance, RefuelingSettings userPreferences) {
        instance.userPreferences = userPreferences;
    }

    /**
     * The constructor is private; the class is used only through its static methods.
     */
    private FillingStationHistoricalFragmentStandaloneInjector() {
    }
}
