/*
 * Stand-in for the Google Mobile Ads SDK's flag reader (the SDK is not served): with no flag service
 * behind it, each flag reads as its default value.
 */
package com.google.android.gms.ads.internal.client;

import java.util.function.Supplier;

public final class zzba {
    private static final zzba INSTANCE = new zzba();

    public static zzba zzc() {
        return INSTANCE;
    }

    public Object a(Supplier<Object> flag) {
        return flag.get();
    }
}
