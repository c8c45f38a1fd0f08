/*
 * Writes the RefuelingSettings into the userPreferences field of the given LocationTypeDialog;
 * static only, with no instance and no check on the value.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.LocationTypeDialog;
import com.dranotro.smartrefueling.RefuelingSettings;

/**
 * Sets the injected fields of the location type dialog, one field per method.
 */
public final class LocationTypeDialogInjector {
    public static void injectUserPreferences(LocationTypeDialog instance, RefuelingSettings userPreferences) {
        instance.userPreferences = userPreferences;
    }

    private LocationTypeDialogInjector() {
    }
}
