package com.dranotro.smartrefueling;

import com.dranotro.proguardrepackagedclasses.FirebaseAnalyticsProxy;

public final class ReferenceSetter
{
    public static void injectUrlReferenceObserver(BaseActivity2 activity, FirebaseAnalyticsProxy reference)
    {
        // Writes the proxy straight into the activity's firebaseAnalyticsProxy field.
        activity.firebaseAnalyticsProxy = reference;
    }
}
