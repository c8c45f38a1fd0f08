/*
 * Builds primitives by delegating to a ProviderRegistry, always asking for the output class fixed
 * at construction.
 */
package com.dranotro.proguardrepackagedclasses;

import java.security.GeneralSecurityException;

/**
 * A {@link PrimitiveFactory} that asks the registry for a primitive of its output class.
 */
final class PrimitiveFactoryImpl extends PrimitiveFactory {
    private final ProviderRegistry registry;

    PrimitiveFactoryImpl(Class inputClass, Class outputClass, ProviderRegistry registry) {
        super(inputClass, outputClass, null);
        this.registry = registry;
    }

    @Override
    public Object createPrimitive(KeyData keyData) throws GeneralSecurityException {
        // A GeneralSecurityException from the registry is not caught and passes straight to the
        // caller.
        return registry.getPrimitive(keyData, getOutputClass());
    }
}
