/*
 * Stand-in for AdMob's MobileAds (the Google Mobile Ads SDK is not served): it keeps the request
 * configuration and logs; there is no ad network behind it, so every load ends in no fill
 * (NoFillLoads).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private static final String TAG = "MobileAds";
    private static volatile RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i(TAG, "Initialized the ads stand-in: every ad load ends in no fill");
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
        Log.i(TAG, "Test device ids " + configuration.getTestDeviceIds());
    }
}
