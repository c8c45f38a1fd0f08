package com.dranotro.smartrefueling;

import com.dranotro.proguardrepackagedclasses.VisibilityManager;

public final class ProviderAssigner {
    /**
     * Writes the field directly, replacing any manager the activity already holds.
     */
    public static void assignProvider(BaseActivity base, VisibilityManager visibilityManager) {
        base.visibilityManager = visibilityManager;
    }
}
