package com.google.android.gms.measurement.internal;

import java.util.List;

public final class I1<V> {

    private static final Object h = new Object();
    private final String a;
    private final V c_3;
    private final V d;
    private final H1<V> b;
    private final Object e;
    private volatile V f;
    private volatile V g = null;

    /**
     * Returns surface when it is non-null. Otherwise it falls back to c_3 when G1.a is null, when
     * c.a() holds (the cached g is used if set), or when b is missing or throws.
     */
    public final V a(V surface) {
        synchronized (e) {
        }

        if (surface != null) {
            return surface;
        }

        if (G1.a == null) {
            return this.c_3;
        }

        synchronized (h) {
            if (c.a()) {
                return g == null ? this.c_3 : g;
            }
        }

        try {
            for (I1 flag : (List<I1>) E.z0()) {
                if (c.a()) {
                    // This exception is not caught below, so it reaches the caller.
                    throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
                }
                Object obj = null;
                try {
                    H1 source = flag.b;
                    if (source != null) {
                        // If a source throws IllegalStateException, null is cached for that flag.
                        obj = source.zza();
                    }
                } catch (IllegalStateException ignored) {
                }
                // Written under h so that the read of g under the same lock sees it.
                synchronized (h) {
                    flag.g = obj;
                }
            }
        } catch (SecurityException ignored) {
        }

        H1<V> source = this.b;
        if (source == null) {
            return this.c_3;
        }
        try {
            return source.zza();
        } catch (SecurityException ignored) {
            return this.c_3;
        } catch (IllegalStateException ignored) {
            return this.c_3;
        }
    }

    /**
     * Gets name of this flag
     *
     * @return name of the flag
     */
    public final String b() {
        return a;
    }

    I1(String name, V defaultValue, V value, H1<V> source) {
        this.e = new Object();
        this.f = null;
        this.g = null;
        this.a = name;
        this.c_3 = defaultValue;
        this.d = value;
        this.b = source;
    }
}
