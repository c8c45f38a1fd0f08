/*
 * Supplies the Locale by calling AppModule.locale() on every get(); the factory keeps no instance
 * of its own.
 */
package com.dranotro.proguardrepackagedclasses;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.Locale;

/**
 * The locale of addresses and of the web API requests.
 */
public final class LocaleFactory implements Factory<Locale> {
    private final AppModule module;

    private LocaleFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Locale get() {
        // A null from the module ends in a NullPointerException rather than a null Locale.
        return Preconditions.checkNotNullFromProvides(module.locale());
    }

    public static LocaleFactory create(AppModule module) {
        return new LocaleFactory(module);
    }
}
