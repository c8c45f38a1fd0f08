/*
 * Dagger factory that asks the module to build the GeocodingApi from the provided Retrofit
 * instance on each get.
 */
package com.dranotro.proguardrepackagedclasses;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import retrofit2.Retrofit;

/**
 * The geocoding web API.
 */
public final class GeocodingApiFactory implements Factory<GeocodingApi> {
    private final AppModule module;
    private final Provider<Retrofit> retrofitProvider;

    private GeocodingApiFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public GeocodingApi get() {
        // Retrofit is requested from its provider on every call, so whether the APIs share one
        // client depends on that provider's scope; a null from the module throws.
        return Preconditions.checkNotNullFromProvides(module.geocodingApi(retrofitProvider.get()));
    }

    public static GeocodingApiFactory create(AppModule module, Provider<Retrofit> retrofitProvider) {
        return new GeocodingApiFactory(module, retrofitProvider);
    }
}
