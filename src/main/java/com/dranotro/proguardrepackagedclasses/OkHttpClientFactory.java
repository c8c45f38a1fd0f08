/*
 * Builds the OkHttpClient by handing the logging interceptor to AppModule.okHttpClient(). The
 * interceptor provider is read only inside get(), so each call asks it first and then the module,
 * and this factory caches neither result.
 */
package com.dranotro.proguardrepackagedclasses;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The HTTP client of the data file downloads.
 */
public final class OkHttpClientFactory implements Factory<OkHttpClient> {
    private final AppModule module;
    private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

    private OkHttpClientFactory(AppModule module, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
        this.module = module;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
    }

    @Override
    public OkHttpClient get() {
        // A null client from the module throws NullPointerException instead of being returned.
        return Preconditions.checkNotNullFromProvides(module.okHttpClient(loggingInterceptorProvider.get()));
    }

    public static OkHttpClientFactory create(AppModule module, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
        return new OkHttpClientFactory(module, loggingInterceptorProvider);
    }
}
