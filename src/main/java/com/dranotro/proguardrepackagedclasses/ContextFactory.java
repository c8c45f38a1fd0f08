/*
 * Supplies the application as the graph's Context, so anything injected with a Context holds the
 * application, not an activity. Every get() returns that same object.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The application context.
 */
public final class ContextFactory implements Factory<Context> {
    private final AppModule module;

    private ContextFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return Preconditions.checkNotNullFromProvides(module.context());
    }

    public static ContextFactory create(AppModule module) {
        return new ContextFactory(module);
    }
}
