/*
 * One no-argument create() method returning Object, so callers must cast the result.
 */
package com.dranotro.proguardrepackagedclasses;

/**
 * Creates a new value on each call.
 */
public interface ValueFactory {
    Object create();
}
