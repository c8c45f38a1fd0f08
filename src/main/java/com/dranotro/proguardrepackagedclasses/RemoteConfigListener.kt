/*
 * A single-method interface, so a Kotlin lambda can serve as the listener.
 */
package com.dranotro.proguardrepackagedclasses

/**
 * Told by FirebaseRemoteConfigManager, on the main thread, after new remote values are activated.
 */
fun interface RemoteConfigListener {
    fun onRemoteConfigChanged()
}
