/*
 * Supplies the system NotificationManager from AppModule.notificationManager(), calling the module
 * on every get() and keeping nothing itself.
 */
package com.dranotro.proguardrepackagedclasses;

import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The system notification manager.
 */
public final class NotificationManagerFactory implements Factory<NotificationManager> {
    private final AppModule module;

    private NotificationManagerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public NotificationManager get() {
        // checkNotNullFromProvides turns a null from the module into a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.notificationManager());
    }

    public static NotificationManagerFactory create(AppModule module) {
        return new NotificationManagerFactory(module);
    }
}
