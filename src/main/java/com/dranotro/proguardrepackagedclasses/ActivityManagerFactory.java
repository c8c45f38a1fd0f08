/*
 * Hands out the activity manager that AppModule provides, asking the module again on every get().
 * A null from the module throws at once through checkNotNullFromProvides.
 */
package com.dranotro.proguardrepackagedclasses;

import android.app.ActivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The system activity manager.
 */
public final class ActivityManagerFactory implements Factory<ActivityManager> {
    private final AppModule module;

    private ActivityManagerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ActivityManager get() {
        return Preconditions.checkNotNullFromProvides(module.activityManager());
    }

    public static ActivityManagerFactory create(AppModule module) {
        return new ActivityManagerFactory(module);
    }
}
