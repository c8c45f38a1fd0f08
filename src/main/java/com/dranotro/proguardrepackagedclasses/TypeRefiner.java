package com.dranotro.proguardrepackagedclasses;

/**
 * Refines types for a particular module.
 */
public interface TypeRefiner {
}
