package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.RefuelFragment;
import com.dranotro.smartrefueling.ShareHelper;

/**
 * Sets the injected fields of the refuel panel, one field per method.
 */
public final class RefuelFragmentInjector {
    public static void injectField1(RefuelFragment instance, ShareHelper externalNavigationManager) {
        instance.shareHelper = externalNavigationManager;
    }

    private RefuelFragmentInjector() {
    }
}
