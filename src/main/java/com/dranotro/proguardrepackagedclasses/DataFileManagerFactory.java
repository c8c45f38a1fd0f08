/*
 * Builds a DataFileManager from the context and the remote config manager. It calls the
 * constructor directly rather than an AppModule method, so it needs no null check.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;

import com.dranotro.smartrefueling.DataFileManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The station data files on disk.
 */
public final class DataFileManagerFactory implements Factory<DataFileManager> {
    private final Provider<Context> contextProvider;
    private final Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider;

    private DataFileManagerFactory(Provider<Context> contextProvider, Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider) {
        this.contextProvider = contextProvider;
        this.firebaseRemoteConfigManagerProvider = firebaseRemoteConfigManagerProvider;
    }

    @Override
    public DataFileManager get() {
        // Each call constructs a new manager from fresh provider values; whether one instance is
        // shared depends on how the graph wraps this factory.
        return new DataFileManager(contextProvider.get(), firebaseRemoteConfigManagerProvider.get());
    }

    public static DataFileManagerFactory create(Provider<Context> contextProvider, Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider) {
        return new DataFileManagerFactory(contextProvider, firebaseRemoteConfigManagerProvider);
    }
}
