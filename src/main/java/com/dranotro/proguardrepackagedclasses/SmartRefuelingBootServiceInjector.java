package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.DataFileManager;
import com.dranotro.smartrefueling.RefuelingSettings;
import com.dranotro.smartrefueling.SmartRefuelingBootService;
import com.dranotro.smartrefueling.StationDataManager;

/**
 * Sets the injected fields of the boot service, one field per method.
 */
public final class SmartRefuelingBootServiceInjector {
    public static void injectDataFileManager(SmartRefuelingBootService instance, DataFileManager dataFileManager) {
        instance.dataFileManager = dataFileManager;
    }

    public static void injectSmartRefuelingUpdateManager(SmartRefuelingBootService instance, StationDataManager smartRefuelingUpdateManager) {
        instance.stationDataManager = smartRefuelingUpdateManager;
    }

    public static void injectBootHelper(SmartRefuelingBootService instance, RefuelingSettings bootHelper) {
        instance.refuelingSettings = bootHelper;
    }

    private SmartRefuelingBootServiceInjector() {
    }
}
