/*
 * Holds one static setter that stores a RefuelingSettings in the userPreferences field of a
 * SmartRefuelingBaseActivity. Because it is declared on the base type, it serves any subclass too.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.RefuelingSettings;
import com.dranotro.smartrefueling.SmartRefuelingBaseActivity;

/**
 * Sets the injected fields of every activity with the app bar (SmartRefuelingBaseActivity), one field per method.
 */
public final class SmartRefuelingBaseActivityInjector {
    public static void injectUserPreferences(SmartRefuelingBaseActivity instance, RefuelingSettings userPreferences) {
        instance.userPreferences = userPreferences;
    }

    private SmartRefuelingBaseActivityInjector() {
    }
}
