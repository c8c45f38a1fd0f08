package com.dranotro.smartrefueling;

import com.dranotro.proguardrepackagedclasses.CrashReporter;
import com.dranotro.proguardrepackagedclasses.DiscountsRepository;

/**
 * Static helpers that assign the given objects to the fragment's fields, one field per method,
 * without doing anything else.
 */
public final class FragmentFieldInjector {
    public static void injectDiscountListener(
            FillingStationsDiscountsListFragment instance, FillingStationsDiscountsArrayAdapter p0) {
        instance.discountsAdapter = p0;
    }

    public static void injectPresenter(
            FillingStationsDiscountsListFragment instance, CrashReporter p0) {
        instance.crashReporting = p0;
    }

    public static void injectNavigator(
            FillingStationsDiscountsListFragment instance, DiscountsRepository p0) {
        instance.discountsRepository = p0;
    }
}
