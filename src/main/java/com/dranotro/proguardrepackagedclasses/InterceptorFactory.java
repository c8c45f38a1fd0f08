/*
 * Dagger factory that returns the module's OkHttp interceptor; it needs no other dependencies.
 */
package com.dranotro.proguardrepackagedclasses;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;

/**
 * The interceptor of the Google web APIs' client.
 */
public final class InterceptorFactory implements Factory<Interceptor> {
    private final AppModule module;

    private InterceptorFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Interceptor get() {
        // A null from the module throws here rather than reaching the HTTP client.
        return Preconditions.checkNotNullFromProvides(module.interceptor());
    }

    public static InterceptorFactory create(AppModule module) {
        return new InterceptorFactory(module);
    }
}
