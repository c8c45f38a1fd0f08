/*
 * Gets the Retrofit instance from its provider and lets AppModule create the API from it.
 */
package com.dranotro.proguardrepackagedclasses;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import retrofit2.Retrofit;

/**
 * The directions web API.
 */
public final class DirectionsApiFactory implements Factory<DirectionsApi> {
    private final AppModule module;
    private final Provider<Retrofit> retrofitProvider;

    private DirectionsApiFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public DirectionsApi get() {
        // Each get() creates a new API proxy; a null result from the module throws a
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.directionsApi(retrofitProvider.get()));
    }

    public static DirectionsApiFactory create(AppModule module, Provider<Retrofit> retrofitProvider) {
        return new DirectionsApiFactory(module, retrofitProvider);
    }
}
