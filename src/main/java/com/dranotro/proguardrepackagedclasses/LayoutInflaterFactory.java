/*
 * Dagger factory that hands out the module's LayoutInflater on each get.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A layout inflater of the application context.
 */
public final class LayoutInflaterFactory implements Factory<LayoutInflater> {
    private final AppModule module;

    private LayoutInflaterFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public LayoutInflater get() {
        // checkNotNullFromProvides turns a null from the module into an exception at injection
        // time.
        return Preconditions.checkNotNullFromProvides(module.layoutInflater());
    }

    public static LayoutInflaterFactory create(AppModule module) {
        return new LayoutInflaterFactory(module);
    }
}
