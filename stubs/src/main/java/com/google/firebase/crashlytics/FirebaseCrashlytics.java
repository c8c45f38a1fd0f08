/*
 * Stand-in for Firebase Crashlytics (Firebase is not served): a recorded exception is written to
 * the log instead of being sent.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * This stub lacks the real class's log, setCustomKey and setUserId methods.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception recorded", throwable);
    }
}
