/*
 * Holds a single synchronized list for the whole process. z0 returns that list itself rather than
 * a copy, so a reader sees every later addition.
 */
package com.google.android.gms.measurement.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps every defined flag, so the flag cache can be refreshed for all of them at once.
 */
final class E {
    private static final List<I1<?>> flags = Collections.synchronizedList(new ArrayList<>());

    private E() {
    }

    static List<?> z0() {
        return flags;
    }
}
