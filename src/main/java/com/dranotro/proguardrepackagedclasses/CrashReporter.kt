/*
 * A thin wrapper over one Crashlytics instance, so callers do not depend on the Firebase class
 * directly.
 */
package com.dranotro.proguardrepackagedclasses

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Reports non-fatal errors to Crashlytics. Callers keep running after a report.
 */
class CrashReporter(private val firebaseCrashlytics: FirebaseCrashlytics) {

    fun reportException(throwable: Throwable) {
        firebaseCrashlytics.recordException(throwable)
    }
}
