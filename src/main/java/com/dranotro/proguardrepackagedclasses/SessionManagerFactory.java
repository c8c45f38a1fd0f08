/*
 * Builds a SessionManager from the remote config manager that its provider gives when get() runs.
 */
package com.dranotro.proguardrepackagedclasses;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The session that the loading screen opens.
 */
public final class SessionManagerFactory implements Factory<SessionManager> {
    private final Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider;

    private SessionManagerFactory(Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider) {
        this.firebaseRemoteConfigManagerProvider = firebaseRemoteConfigManagerProvider;
    }

    @Override
    public SessionManager get() {
        // Each call returns a new SessionManager whose flag starts false; the factory keeps no
        // instance, so sharing one session depends on how the result is held.
        return new SessionManager(firebaseRemoteConfigManagerProvider.get());
    }

    public static SessionManagerFactory create(Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider) {
        return new SessionManagerFactory(firebaseRemoteConfigManagerProvider);
    }
}
