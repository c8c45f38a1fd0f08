/*
 * Sets the adapter, crash reporter and discounts repository of a
 * FillingStationsDiscountsListFragment by writing straight to its fields, with one static method
 * per field and no checks. Those fields must stay visible to this package for these assignments to
 * compile.
 */
package com.dranotro.smartrefueling;

import com.dranotro.proguardrepackagedclasses.CrashReporter;
import com.dranotro.proguardrepackagedclasses.DiscountsRepository;

public final class FragmentFieldInjector {
    public static void injectDiscountsAdapter(
            FillingStationsDiscountsListFragment instance, FillingStationsDiscountsArrayAdapter discountsAdapter) {
        instance.discountsAdapter = discountsAdapter;
    }

    public static void injectCrashReporter(
            FillingStationsDiscountsListFragment instance, CrashReporter crashReporter) {
        instance.crashReporting = crashReporter;
    }

    public static void injectDiscountsRepository(
            FillingStationsDiscountsListFragment instance, DiscountsRepository discountsRepository) {
        instance.discountsRepository = discountsRepository;
    }
}
