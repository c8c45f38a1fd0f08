/*
 * Static setters that write the injected adapter and StationDataManager into a
 * FillingStationsListFragment's fields. Each makes one assignment and stores the argument as
 * passed.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.FillingStationsListAdapter;
import com.dranotro.smartrefueling.FillingStationsListFragment;
import com.dranotro.smartrefueling.StationDataManager;

/**
 * Sets the injected fields of the stations list, one field per method.
 */
public final class FillingStationsListFragmentInjector {
    public static void injectAdapter(FillingStationsListFragment instance, FillingStationsListAdapter adapter) {
        instance.adapter = adapter;
    }

    public static void injectSmartRefuelingUpdateManager(FillingStationsListFragment instance, StationDataManager smartRefuelingUpdateManager) {
        instance.smartRefuelingUpdateManager = smartRefuelingUpdateManager;
    }

    /**
     * The constructor is private, so the class is never instantiated from outside.
     */
    private FillingStationsListFragmentInjector() {
    }
}
