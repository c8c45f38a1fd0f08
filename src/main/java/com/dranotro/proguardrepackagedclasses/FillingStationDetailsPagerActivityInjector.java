/*
 * Static setter that writes the given StationDataManager into the pager activity's
 * smartRefuelingUpdateManager field, unchanged.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.FillingStationDetailsPagerActivity;
import com.dranotro.smartrefueling.StationDataManager;

/**
 * Sets the injected fields of the station details pager, one field per method.
 */
public final class FillingStationDetailsPagerActivityInjector {
    public static void injectSmartRefuelingUpdateManager(FillingStationDetailsPagerActivity instance, StationDataManager smartRefuelingUpdateManager) {
        instance.smartRefuelingUpdateManager = smartRefuelingUpdateManager;
    }

    /**
     * Private, so no instance is created from outside.
     */
    private FillingStationDetailsPagerActivityInjector() {
    }
}
