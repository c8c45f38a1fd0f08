/*
 * Has a single volatile field, so a store set on one thread is seen by the others.
 */
package com.google.android.gms.measurement.internal;

/**
 * Holds the flag store. It stays null until measurement has started; until then flags give their
 * defaults.
 */
final class G1 {
    static volatile Object a;

    private G1() {
    }
}
