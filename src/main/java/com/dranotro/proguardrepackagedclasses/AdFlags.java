/*
 * Keeps ad flag defaults as suppliers typed to Object, so a reader must cast each value. The
 * private constructor keeps the class from being instantiated.
 */
package com.dranotro.proguardrepackagedclasses;

import java.util.function.Supplier;

/** Ad flags with their default values; zzba reads a flag's value. */
public final class AdFlags {
    public static final Supplier<Object> VISIBILITY_INTERVAL_ENABLED = () -> Boolean.FALSE;
    /**
     * Supplies a boxed Long, not an Integer, so a cast to Integer fails at run time.
     */
    public static final Supplier<Object> VISIBILITY_INTERVAL = () -> 1000L;

    private AdFlags() {
    }
}
