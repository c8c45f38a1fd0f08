/*
 * Static setters that store a DataFileManager, a StationDataManager and a RefuelingSettings in the
 * matching public fields of a SmartRefuelingBootService. Each method is a single assignment with
 * no checks, so the calls can come in any order and a repeated call replaces the earlier value.
 * The private constructor rules out instances.
 */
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

    public static void injectStationDataManager(SmartRefuelingBootService instance, StationDataManager stationDataManager) {
        instance.stationDataManager = stationDataManager;
    }

    public static void injectRefuelingSettings(SmartRefuelingBootService instance, RefuelingSettings refuelingSettings) {
        instance.refuelingSettings = refuelingSettings;
    }

    private SmartRefuelingBootServiceInjector() {
    }
}
