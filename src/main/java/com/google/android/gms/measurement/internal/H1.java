/*
 * A single-method supplier through which a flag's value is read.
 */
package com.google.android.gms.measurement.internal;

/**
 * Reads a flag's current value from where flags are stored.
 */
interface H1<V> {
    V zza();
}
