/*
 * Point-in-rectangle test built from two Interval objects, one for each axis.
 */
package com.dranotro.proguardrepackagedclasses;

/**
 * Closed rectangle: an x interval by a y interval, both bounds included.
 */
public class Interval2D<Key extends Comparable<Key>> {
    public final Interval<Key> xInterval;
    public final Interval<Key> yInterval;

    public Interval2D(Key xMin, Key xMax, Key yMin, Key yMax) {
        xInterval = new Interval<>(xMin, xMax);
        yInterval = new Interval<>(yMin, yMax);
    }

    public boolean contains(Key x, Key y) {
        // The y test runs only if the x test passes. For example, with x in [0, 10] and y in [0,
        // 5], the point (10, 5) is inside and (10, 6) is not.
        return xInterval.contains(x) && yInterval.contains(y);
    }
}
