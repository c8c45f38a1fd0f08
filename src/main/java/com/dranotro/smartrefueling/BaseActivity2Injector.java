package com.dranotro.smartrefueling;

import com.dranotro.proguardrepackagedclasses.FirebaseAnalyticsProxy;

public final class BaseActivity2Injector
{
    public static void injectAnalyticsProxy(BaseActivity2 activity, FirebaseAnalyticsProxy analyticsProxy)
    {
        // Writes the proxy straight into the activity's navigator field.
        activity.navigator = analyticsProxy;
    }
}
