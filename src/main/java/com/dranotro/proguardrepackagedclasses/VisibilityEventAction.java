/*
 * Wraps one event so that a dispatcher can apply it to each listener.
 */
package com.dranotro.proguardrepackagedclasses;

/** Passes one visibility event on to a listener. */
final class VisibilityEventAction implements ListenerDispatcher.Action {
    private final VisibilityEvent event;

    VisibilityEventAction(VisibilityEvent event) {
        this.event = event;
    }

    /**
     * Listeners must be VisibilityListener instances, or the cast throws.
     */
    @Override
    public void apply(Object listener) {
        ((VisibilityListener) listener).onVisibilityChanged(event);
    }
}
