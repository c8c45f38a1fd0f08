package com.dranotro.proguardrepackagedclasses;

/**
 * A box whose content starts with a version.
 */
public interface VersionedBox {
}
