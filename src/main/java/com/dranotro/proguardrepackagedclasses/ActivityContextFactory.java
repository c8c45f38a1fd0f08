/*
 * Supplies the activity as the Context of the activity graph, asking ActivityModule.context()
 * again on each get(). checkNotNullFromProvides turns a null from the module into an immediate
 * exception instead of passing it on.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The activity, as the context of the activity component.
 */
public final class ActivityContextFactory implements Factory<Context> {
    private final ActivityModule module;

    private ActivityContextFactory(ActivityModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return Preconditions.checkNotNullFromProvides(module.context());
    }

    public static ActivityContextFactory create(ActivityModule module) {
        return new ActivityContextFactory(module);
    }
}
