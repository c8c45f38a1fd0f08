package com.dranotro.proguardrepackagedclasses;

/**
 * Something a supplier takes its dependencies from.
 */
public interface DependencySource {
}
