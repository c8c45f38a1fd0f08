/*
 * Supplies the system PackageManager from AppModule.packageManager(), calling the module on every
 * get(); a null result throws NullPointerException through checkNotNullFromProvides.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The system package manager.
 */
public final class PackageManagerFactory implements Factory<PackageManager> {
    private final AppModule module;

    private PackageManagerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public PackageManager get() {
        return Preconditions.checkNotNullFromProvides(module.packageManager());
    }

    /**
     * The constructor is private, so this is the only way to build the factory.
     */
    public static PackageManagerFactory create(AppModule module) {
        return new PackageManagerFactory(module);
    }
}
