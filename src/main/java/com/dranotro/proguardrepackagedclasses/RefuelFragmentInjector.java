/*
 * Writes the ShareHelper into the given RefuelFragment's field; a static holder with a private
 * constructor and no check of the value.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.RefuelFragment;
import com.dranotro.smartrefueling.ShareHelper;

/**
 * Sets the injected fields of the refuel panel, one field per method.
 */
public final class RefuelFragmentInjector {
    public static void injectShareHelper(RefuelFragment instance, ShareHelper shareHelper) {
        instance.shareHelper = shareHelper;
    }

    private RefuelFragmentInjector() {
    }
}
