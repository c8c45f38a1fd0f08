/*
 * Part of the AdMob stand-in (the Google Mobile Ads SDK is not served), no AdMob class: how every
 * ad load ends. As the SDK does, the outcome reaches the callback later, on the main thread; it is
 * always the no-fill error, since no ad network stands behind the stand-in.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class NoFillLoads {
    private static final String TAG = "MobileAds";

    private NoFillLoads() {
    }

    public static void endInNoFill(String adUnitId, AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(TAG, "No fill for ad unit " + adUnitId);
            callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", AdRequest.ERROR_DOMAIN));
        });
    }
}
