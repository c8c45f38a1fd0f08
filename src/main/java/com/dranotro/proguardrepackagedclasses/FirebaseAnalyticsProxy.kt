/*
 * Passes initialization, events and user properties straight to the injected AnalyticsBackend. It
 * adds no logic of its own, so its behaviour is the backend's.
 */
package com.dranotro.proguardrepackagedclasses

import android.os.Bundle

/**
 * The app's entry point to analytics; the backend does the work.
 */
class FirebaseAnalyticsProxy(private val analyticsBackend: AnalyticsBackend) {

    fun initialize() {
        analyticsBackend.initialize()
    }

    fun logEvent(name: String, params: Bundle) {
        analyticsBackend.logEvent(name, params)
    }

    /**
     * A null value clears the property.
     */
    fun setUserProperty(name: String, value: String?) {
        analyticsBackend.setUserProperty(name, value)
    }
}
