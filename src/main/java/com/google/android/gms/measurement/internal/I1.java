package com.google.android.gms.measurement.internal;

import java.util.List;

public final class I1<V> {

    private static final Object cacheLock = new Object();
    private final String name;
    private final V defaultValue;
    private final V value;
    private final H1<V> source;
    private final Object lock;
    private volatile V f;
    private volatile V cachedValue = null;

    /**
     * Returns surface when it is non-null. Otherwise it falls back to defaultValue when G1.a is null,
     * when c.a() holds (cachedValue is used if set), or when source is missing or throws.
     */
    public final V a(V surface) {
        synchronized (lock) {
        }

        if (surface != null) {
            return surface;
        }

        if (G1.a == null) {
            return this.defaultValue;
        }

        synchronized (cacheLock) {
            if (c.a()) {
                return cachedValue == null ? this.defaultValue : cachedValue;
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
                    H1 source = flag.source;
                    if (source != null) {
                        // If a source throws IllegalStateException, null is cached for that flag.
                        obj = source.zza();
                    }
                } catch (IllegalStateException ignored) {
                }
                // Written under cacheLock so that the read of cachedValue under the same lock sees it.
                synchronized (cacheLock) {
                    flag.cachedValue = obj;
                }
            }
        } catch (SecurityException ignored) {
        }

        if (source == null) {
            return this.defaultValue;
        }
        try {
            return source.zza();
        } catch (SecurityException ignored) {
            return this.defaultValue;
        } catch (IllegalStateException ignored) {
            return this.defaultValue;
        }
    }

    /**
     * Gets name of this flag
     *
     * @return name of the flag
     */
    public final String b() {
        return name;
    }

    I1(String name, V defaultValue, V value, H1<V> source) {
        this.lock = new Object();
        this.f = null;
        this.cachedValue = null;
        this.name = name;
        this.defaultValue = defaultValue;
        this.value = value;
        this.source = source;
    }
}
