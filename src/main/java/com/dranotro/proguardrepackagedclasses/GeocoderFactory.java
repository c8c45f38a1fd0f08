/*
 * Dagger factory that builds a Geocoder on every get call by passing the provided Locale to the
 * module's geocoder method; nothing is cached here.
 */
package com.dranotro.proguardrepackagedclasses;

import android.location.Geocoder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import java.util.Locale;

/**
 * The platform geocoder.
 */
public final class GeocoderFactory implements Factory<Geocoder> {
    private final AppModule module;
    private final Provider<Locale> localeProvider;

    private GeocoderFactory(AppModule module, Provider<Locale> localeProvider) {
        this.module = module;
        this.localeProvider = localeProvider;
    }

    @Override
    public Geocoder get() {
        // checkNotNullFromProvides throws if the module method returns null, so an injection site
        // never receives a null Geocoder.
        return Preconditions.checkNotNullFromProvides(module.geocoder(localeProvider.get()));
    }

    public static GeocoderFactory create(AppModule module, Provider<Locale> localeProvider) {
        return new GeocoderFactory(module, localeProvider);
    }
}
