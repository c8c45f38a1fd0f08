/*
 * Starts an activity that may not exist in the build, addressing it by class name alone.
 */
package com.dranotro.proguardrepackagedclasses

import android.app.Activity
import android.content.Intent

/**
 * Opens LeakCanary's list of leaks, in debug builds that bundle LeakCanary (the debug section's
 * button); without LeakCanary it does nothing.
 */
object LeakCanaryLauncher {
    private const val LEAK_LAUNCHER_ACTIVITY = "leakcanary.internal.activity.LeakLauncherActivity"

    fun launch(activity: Activity) {
        // The activity is named only as a string, so this code needs no compile-time dependency on
        // LeakCanary.
        val intent = Intent().setClassName(activity, LEAK_LAUNCHER_ACTIVITY)
        // resolveActivity gives null when no matching activity is installed, so startActivity is
        // skipped instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }
}
