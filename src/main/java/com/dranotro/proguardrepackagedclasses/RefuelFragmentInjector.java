package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.RefuelFragment;
import com.dranotro.smartrefueling.ShareHelper;

/**
 * Sets the injected fields of the refuel panel, one field per method.
 */
public final class RefuelFragmentInjector {
    public static void injectExternalNavigationManager(RefuelFragment instance, ShareHelper externalNavigationManager) {
        instance.externalNavigationManager = externalNavigationManager;
    }

    private RefuelFragmentInjector() {
    }
}
