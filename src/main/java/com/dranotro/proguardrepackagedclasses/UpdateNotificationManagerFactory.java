/*
 * Dagger factory that builds an UpdateNotificationManager from four providers. create is the only
 * way to get one, since the constructor is private. Each get() asks every provider for a value and
 * passes the values to a new manager, so nothing is shared or cached here.
 */
package com.dranotro.proguardrepackagedclasses;

import android.app.NotificationManager;
import android.content.Context;

import com.dranotro.smartrefueling.RefuelingSettings;
import com.dranotro.smartrefueling.UpdateNotificationManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The notifications shown while station data is updated.
 */
public final class UpdateNotificationManagerFactory implements Factory<UpdateNotificationManager> {
    /**
     * Providers are held rather than values, so each dependency is resolved only when get() runs.
     */
    private final Provider<Context> contextProvider;
    private final Provider<NotificationManager> notificationManagerProvider;
    private final Provider<RefuelingSettings> refuelingSettingsProvider;
    private final Provider<VisibilityManager> visibilityManagerProvider;

    private UpdateNotificationManagerFactory(Provider<Context> contextProvider, Provider<NotificationManager> notificationManagerProvider, Provider<RefuelingSettings> refuelingSettingsProvider, Provider<VisibilityManager> visibilityManagerProvider) {
        this.contextProvider = contextProvider;
        this.notificationManagerProvider = notificationManagerProvider;
        this.refuelingSettingsProvider = refuelingSettingsProvider;
        this.visibilityManagerProvider = visibilityManagerProvider;
    }

    @Override
    public UpdateNotificationManager get() {
        // A new manager is built on every call; the arguments must stay in the order of
        // UpdateNotificationManager's constructor: context, notification manager, settings,
        // visibility manager.
        return new UpdateNotificationManager(contextProvider.get(), notificationManagerProvider.get(), refuelingSettingsProvider.get(), visibilityManagerProvider.get());
    }

    public static UpdateNotificationManagerFactory create(Provider<Context> contextProvider, Provider<NotificationManager> notificationManagerProvider, Provider<RefuelingSettings> refuelingSettingsProvider, Provider<VisibilityManager> visibilityManagerProvider) {
        return new UpdateNotificationManagerFactory(contextProvider, notificationManagerProvider, refuelingSettingsProvider, visibilityManagerProvider);
    }
}
