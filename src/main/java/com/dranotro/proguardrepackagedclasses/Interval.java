/*
 * Closed-interval membership test that uses compareTo against both bounds.
 */
package com.dranotro.proguardrepackagedclasses;

/**
 * Closed interval [min, max] of comparable keys.
 */
public class Interval<Key extends Comparable<Key>> {
    public final Key min;
    public final Key max;

    public Interval(Key min, Key max) {
        this.min = min;
        this.max = max;
    }

    public boolean contains(Key key) {
        // Both ends are included: for [1, 5], contains(1) and contains(5) are true and contains(6)
        // is false.
        return min.compareTo(key) <= 0 && max.compareTo(key) >= 0;
    }
}
