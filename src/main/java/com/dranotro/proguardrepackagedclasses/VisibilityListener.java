/*
 * Callback interface with one method that takes a VisibilityEvent.
 */
package com.dranotro.proguardrepackagedclasses;

/** Told when a tracked view becomes visible or hidden. */
public interface VisibilityListener {
    void onVisibilityChanged(VisibilityEvent event);
}
