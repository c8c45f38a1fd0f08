/*
 * Wraps Firebase Remote Config. The constructor initializes Firebase and installs the XML
 * defaults, the getters read the active values, and the two fetch methods pull and activate the
 * server's values. Listeners are notified only when a fetch reports changed values, and that
 * notice is posted to the main looper.
 */
package com.dranotro.proguardrepackagedclasses

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dranotro.smartrefueling.R
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.tasks.await
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The app's remote settings: the values in res/xml/remote_config_defaults.xml until a fetch
 * activates the server's values. Registered RemoteConfigListeners hear, on the main thread, when
 * a fetch activates values that changed.
 */
class FirebaseRemoteConfigManager(context: Context, private val crashReporter: CrashReporter) {

    private val remoteConfig: FirebaseRemoteConfig

    /**
     * A copy-on-write set lets listeners register or unregister from any thread while a
     * notification is iterating. Adding the same listener twice keeps only one entry.
     */
    private val listeners = CopyOnWriteArraySet<RemoteConfigListener>()

    init {
        // Must run before getInstance, which reads the default Firebase app.
        FirebaseApp.initializeApp(context)
        remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    fun getString(key: String): String = remoteConfig.getString(key)

    fun getLong(key: String): Long = remoteConfig.getLong(key)

    fun getDouble(key: String): Double = remoteConfig.getDouble(key)

    fun getBoolean(key: String): Boolean = remoteConfig.getBoolean(key)

    /**
     * Fetches and activates in the background. A failure is reported, and the current values stay.
     */
    fun fetchConfig() {
        remoteConfig.fetchAndActivate().addOnFailureListener { crashReporter.reportException(it) }
            .addOnSuccessListener { changed -> if (changed) notifyListeners() }
    }

    /**
     * Fetches and activates, returning whether the active values changed. A failure is thrown.
     */
    suspend fun fetchAndActivate(): Boolean = remoteConfig.fetchAndActivate().await().also { changed ->
        if (changed) notifyListeners()
    }

    fun registerListener(listener: RemoteConfigListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: RemoteConfigListener) {
        listeners.remove(listener)
    }

    private fun notifyListeners() {
        // The set is read when the posted block runs, not when it is posted, so a listener removed
        // in between is skipped.
        Handler(Looper.getMainLooper()).post {
            listeners.forEach { it.onRemoteConfigChanged() }
        }
    }
}
