package com.dranotro.proguardrepackagedclasses;

/**
 * The type of a typed element.
 */
public interface TypeInfo {
}
