/*
 * Carries one immutable flag saying whether ad view visibility is tracked; the flag is fixed when
 * the object is constructed.
 */
package com.dranotro.proguardrepackagedclasses;

/** The ad settings that the visibility tracker reads. */
public final class AdConfig {
    public final boolean trackViewVisibility;

    public AdConfig(boolean trackViewVisibility) {
        this.trackViewVisibility = trackViewVisibility;
    }
}
