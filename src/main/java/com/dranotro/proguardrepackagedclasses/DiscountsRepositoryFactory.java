/*
 * Dagger factory that builds a DiscountsRepository from the provided context.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The user's discounts.
 */
public final class DiscountsRepositoryFactory implements Factory<DiscountsRepository> {
    private final Provider<Context> contextProvider;

    private DiscountsRepositoryFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public DiscountsRepository get() {
        // Every call makes a new repository, and each one loads the stored discounts on its own;
        // nothing here keeps a built instance.
        return new DiscountsRepository(contextProvider.get());
    }

    public static DiscountsRepositoryFactory create(Provider<Context> contextProvider) {
        return new DiscountsRepositoryFactory(contextProvider);
    }
}
