/*
 * Returns Object, so each caller must know the real type and cast to it.
 */
package com.dranotro.proguardrepackagedclasses;

/**
 * Provides an instance on each call.
 */
public interface InstanceProvider {
    Object get();
}
