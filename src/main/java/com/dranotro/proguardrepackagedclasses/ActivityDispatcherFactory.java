/*
 * Builds a new ActivityDispatcher on every get(), using the context the provider returns at that
 * moment. It keeps no instance, so sharing one queue per activity means the caller keeps the
 * instance or wraps this factory in a cache.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The activity's snackbar queue.
 */
public final class ActivityDispatcherFactory implements Factory<ActivityDispatcher> {
    private final Provider<Context> contextProvider;

    private ActivityDispatcherFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ActivityDispatcher get() {
        return new ActivityDispatcher(contextProvider.get());
    }

    public static ActivityDispatcherFactory create(Provider<Context> contextProvider) {
        return new ActivityDispatcherFactory(contextProvider);
    }
}
