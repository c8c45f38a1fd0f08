/*
 * Builds the Retrofit instance by passing an OkHttpClient from its provider to
 * AppModule.retrofit(). The client is fetched inside get(), before the module call, and this
 * factory caches neither the client nor the Retrofit.
 */
package com.dranotro.proguardrepackagedclasses;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The Retrofit instance of the Google web APIs.
 */
public final class RetrofitFactory implements Factory<Retrofit> {
    private final AppModule module;
    private final Provider<OkHttpClient> okHttpClientProvider;

    private RetrofitFactory(AppModule module, Provider<OkHttpClient> okHttpClientProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public Retrofit get() {
        // A null from the module throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.retrofit(okHttpClientProvider.get()));
    }

    public static RetrofitFactory create(AppModule module, Provider<OkHttpClient> okHttpClientProvider) {
        return new RetrofitFactory(module, okHttpClientProvider);
    }
}
