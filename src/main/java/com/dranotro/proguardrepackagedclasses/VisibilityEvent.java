/*
 * Immutable carrier of a single flag, true when the view is shown.
 */
package com.dranotro.proguardrepackagedclasses;

/** A change in whether a tracked view is visible on screen. */
public final class VisibilityEvent {
    public final boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
