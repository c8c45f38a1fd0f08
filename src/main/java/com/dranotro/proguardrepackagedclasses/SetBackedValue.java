/*
 * Wraps a raw, untyped Set and stores the same reference the constructor receives.
 */
package com.dranotro.proguardrepackagedclasses;

import java.util.Set;

/**
 * A value built from a set.
 */
public final class SetBackedValue {
    private final Set set;

    public SetBackedValue(Set set) {
        this.set = set;
    }
}
