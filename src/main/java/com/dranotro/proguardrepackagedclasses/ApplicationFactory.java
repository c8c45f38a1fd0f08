/*
 * Hands the graph the application stored in AppModule; every get() returns that same object.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.SmartRefuelingApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The application object itself.
 */
public final class ApplicationFactory implements Factory<SmartRefuelingApplication> {
    private final AppModule module;

    private ApplicationFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public SmartRefuelingApplication get() {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null,
        // rather than passing null on.
        return Preconditions.checkNotNullFromProvides(module.application());
    }

    public static ApplicationFactory create(AppModule module) {
        return new ApplicationFactory(module);
    }
}
