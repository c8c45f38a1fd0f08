/*
 * Supplies the HttpLoggingInterceptor that AppModule.loggingInterceptor() returns, asking the
 * module again on every get().
 */
package com.dranotro.proguardrepackagedclasses;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The HTTP logging interceptor that both clients share.
 */
public final class LoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
    private final AppModule module;

    private LoggingInterceptorFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public HttpLoggingInterceptor get() {
        // A null from the module throws NullPointerException here rather than being handed on.
        return Preconditions.checkNotNullFromProvides(module.loggingInterceptor());
    }

    public static LoggingInterceptorFactory create(AppModule module) {
        return new LoggingInterceptorFactory(module);
    }
}
