/*
 * Member injector for BaseActivity2 with one static setter. It lives in the same package, so it
 * can reach the protected field.
 */
package com.dranotro.smartrefueling;

import com.dranotro.proguardrepackagedclasses.FirebaseAnalyticsProxy;

public final class BaseActivity2Injector
{
    public static void injectFirebaseAnalyticsProxy(BaseActivity2 activity, FirebaseAnalyticsProxy firebaseAnalyticsProxy)
    {
        // Writes the proxy straight into the activity's firebaseAnalyticsProxy field.
        activity.firebaseAnalyticsProxy = firebaseAnalyticsProxy;
    }
}
