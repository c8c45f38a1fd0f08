/*
 * Dagger factory that leaves building the client to AppModule.webApiOkHttpClient, passing it the
 * request interceptor and the logging interceptor from their providers. Each get() calls the
 * module again, so whether one client is reused depends on the module.
 */
package com.dranotro.proguardrepackagedclasses;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The HTTP client of the Google web APIs.
 */
public final class WebApiOkHttpClientFactory implements Factory<OkHttpClient> {
    private final AppModule module;
    private final Provider<Interceptor> interceptorProvider;
    private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

    private WebApiOkHttpClientFactory(AppModule module, Provider<Interceptor> interceptorProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
        this.module = module;
        this.interceptorProvider = interceptorProvider;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
    }

    @Override
    public OkHttpClient get() {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
        // null never reaches the graph.
        return Preconditions.checkNotNullFromProvides(module.webApiOkHttpClient(interceptorProvider.get(), loggingInterceptorProvider.get()));
    }

    public static WebApiOkHttpClientFactory create(AppModule module, Provider<Interceptor> interceptorProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
        return new WebApiOkHttpClientFactory(module, interceptorProvider, loggingInterceptorProvider);
    }
}
