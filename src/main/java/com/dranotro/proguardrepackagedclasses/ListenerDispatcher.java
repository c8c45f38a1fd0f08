/*
 * Holds its own ordered copy of a listener set and runs one Action on each listener in turn, under
 * the dispatcher's lock so that two dispatches on one instance never interleave.
 */
package com.dranotro.proguardrepackagedclasses;

import java.util.LinkedHashSet;
import java.util.Set;

/** Hands an action to each of a set of listeners. */
public class ListenerDispatcher {
    /** A call made on one listener. */
    public interface Action {
        void apply(Object listener);
    }

    private final Set listeners;

    public ListenerDispatcher(Set listeners) {
        // Copying keeps later changes to the caller's set from reaching dispatch.
        this.listeners = new LinkedHashSet(listeners);
    }

    protected final synchronized void dispatch(Action action) {
        for (Object listener : listeners) {
            action.apply(listener);
        }
    }
}
