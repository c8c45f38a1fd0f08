/*
 * Holds one activity and returns it as a Context for the activity graph; the module keeps the
 * reference for as long as it exists.
 */
package com.dranotro.proguardrepackagedclasses;

import android.app.Activity;
import android.content.Context;

/**
 * The activity that an activity component belongs to.
 */
public final class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    public Context context() {
        return activity;
    }
}
