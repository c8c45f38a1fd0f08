/*
 * Stand-in for Firebase Analytics (Firebase is not served): events and user properties are written
 * to the log instead of being sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Only logEvent and setUserProperty exist here, none of the real class's other methods.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "Event " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "User property " + name + " = " + value);
    }
}
