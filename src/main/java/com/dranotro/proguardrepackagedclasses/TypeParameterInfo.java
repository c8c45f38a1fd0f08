package com.dranotro.proguardrepackagedclasses;

/**
 * A type parameter of a type constructor.
 */
public interface TypeParameterInfo {
}
