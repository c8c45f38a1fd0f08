/*
 * Dagger factory with no inputs. Each get fetches the shared instance from
 * FirebaseCrashlytics.getInstance() and throws a NullPointerException rather than return null.
 */
package com.dranotro.proguardrepackagedclasses;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The Crashlytics instance of the default Firebase app.
 */
public final class FirebaseCrashlyticsFactory implements Factory<FirebaseCrashlytics> {
    private FirebaseCrashlyticsFactory() {
    }

    @Override
    public FirebaseCrashlytics get() {
        return Preconditions.checkNotNullFromProvides(FirebaseCrashlytics.getInstance());
    }

    public static FirebaseCrashlyticsFactory create() {
        return new FirebaseCrashlyticsFactory();
    }
}
