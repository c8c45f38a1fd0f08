/*
 * Stand-in for AdMob's FullScreenContentCallback (the Google Mobile Ads SDK is not served): told
 * when a shown full-screen ad closes or fails to show.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
