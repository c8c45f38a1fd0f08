/*
 * Member injector for BaseActivity: one static setter that hands the activity its
 * VisibilityManager.
 */
package com.dranotro.smartrefueling;

import com.dranotro.proguardrepackagedclasses.VisibilityManager;

public final class BaseActivityInjector {
    /**
     * Writes the field directly, replacing any manager the activity already holds.
     */
    public static void injectVisibilityManager(BaseActivity activity, VisibilityManager visibilityManager) {
        activity.visibilityManager = visibilityManager;
    }
}
