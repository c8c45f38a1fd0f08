/*
 * Stand-in for AdMob's LoadAdError (the Google Mobile Ads SDK is not served): the error that ends
 * an ad load.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
