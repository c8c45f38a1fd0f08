/*
 * Looks up a primitive for the given key data and requested class, reporting failures with
 * GeneralSecurityException.
 */
package com.dranotro.proguardrepackagedclasses;

import java.security.GeneralSecurityException;

/**
 * Knows how to build primitives of each class from key data.
 */
public interface ProviderRegistry {
    Object getPrimitive(KeyData keyData, Class primitiveClass) throws GeneralSecurityException;
}
