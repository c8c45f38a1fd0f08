package com.dranotro.proguardrepackagedclasses;

/**
 * A reference to a type.
 */
public interface TypeRef {
}
