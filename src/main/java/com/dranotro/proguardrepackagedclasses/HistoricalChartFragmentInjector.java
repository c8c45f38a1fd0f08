/*
 * Member-injection helpers for the price history chart fragment. Each static method writes one
 * dependency straight into the matching fragment field. The three methods are independent and can
 * run in any order, but all of them must run before the fragment reads those fields.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.DataFileManager;
import com.dranotro.smartrefueling.HistoricalChartFragment;
import com.dranotro.smartrefueling.RefuelingSettings;

/**
 * Sets the injected fields of the price history chart, one field per method.
 */
public final class HistoricalChartFragmentInjector {
    public static void injectCrashReporting(HistoricalChartFragment instance, CrashReporter crashReporting) {
        instance.crashReporting = crashReporting;
    }

    public static void injectDataFileManager(HistoricalChartFragment instance, DataFileManager dataFileManager) {
        instance.dataFileManager = dataFileManager;
    }

    public static void injectUserPreferences(HistoricalChartFragment instance, RefuelingSettings userPreferences) {
        instance.userPreferences = userPreferences;
    }

    /**
     * The class holds only static methods, and the private constructor prevents instances.
     */
    private HistoricalChartFragmentInjector() {
    }
}
