package com.dranotro.proguardrepackagedclasses;

/**
 * The registry that InstanceHolder shares; one instance serves every caller.
 */
final class DefaultRegistry {
}
