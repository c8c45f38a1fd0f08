/*
 * Stand-in for AdMob's AdRequest (the Google Mobile Ads SDK is not served): a request with no
 * targeting.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
