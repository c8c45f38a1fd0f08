package com.dranotro.proguardrepackagedclasses;

/**
 * The built-in types of a module.
 */
public interface BuiltInTypes {
}
