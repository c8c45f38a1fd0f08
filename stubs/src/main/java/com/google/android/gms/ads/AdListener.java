/*
 * Stand-in for AdMob's AdListener (the Google Mobile Ads SDK is not served): told how a banner's
 * load ended, on the main thread.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
