/*
 * Computes a fixed-length id from one secure setting on each call, reading no stored state.
 */
package com.dranotro.proguardrepackagedclasses

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.security.MessageDigest
import java.util.Locale

/**
 * The id under which AdMob knows this device as a test device: the MD5 digest of the device's
 * ANDROID_ID, in upper-case hexadecimal.
 */
object DeviceIdentifiers {

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        // A missing setting is hashed as empty text instead of failing.
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val digest = MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
        // Each of the 16 MD5 bytes becomes two hex digits, 32 in all; Locale.US keeps the
        // upper-casing independent of the device locale.
        return digest.joinToString("") { "%02x".format(it) }.uppercase(Locale.US)
    }
}
