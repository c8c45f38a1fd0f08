package com.dranotro.proguardrepackagedclasses;

/**
 * An element of a declaration tree.
 */
public interface ElementBase {
}
