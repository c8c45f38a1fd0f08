package com.dranotro.proguardrepackagedclasses;

/**
 * The key material a primitive is built from.
 */
public interface KeyData {
}
