/*
 * Compares the caller's looper with the main looper. A thread with no looper gets null from
 * myLooper, so it counts as off the main thread.
 */
package com.google.android.gms.measurement.internal;

import android.os.Looper;

/**
 * Thread checks for flag reads.
 */
final class c {
    private c() {
    }

    /**
     * Whether the caller runs on the main thread, where the flag cache must not be refreshed.
     */
    static boolean a() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
