/*
 * Wraps Firebase Analytics for logging events and setting user properties. The Firebase instance
 * is created from the application on first use. initialize must run before any events are logged,
 * so that the session carries the stored subscription id. refuelingSettings.get() is first called
 * inside initialize, never at construction.
 */
package com.dranotro.proguardrepackagedclasses

import android.app.Application
import android.os.Bundle
import com.dranotro.smartrefueling.RefuelingSettings
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.Lazy

/**
 * Sends events and user properties to Firebase Analytics. The settings are reached lazily:
 * building them sets a user property through the proxy, which needs this backend first.
 */
class AnalyticsBackend(
    private val application: Application,
    legalManager: LegalManager,
    private val refuelingSettings: Lazy<RefuelingSettings>,
) {
    /**
     * Created on the first log or property call and reused for every call after that.
     */
    private val firebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(application) }

    /**
     * Tags the session with the stored subscription before the first event.
     */
    fun initialize() {
        // skuId is passed to Firebase as is, even when it is null.
        setUserProperty("subscription_sku", refuelingSettings.get().subscription.skuId)
    }

    fun logEvent(name: String, params: Bundle) {
        firebaseAnalytics.logEvent(name, params)
    }

    fun setUserProperty(name: String, value: String?) {
        firebaseAnalytics.setUserProperty(name, value)
    }
}
