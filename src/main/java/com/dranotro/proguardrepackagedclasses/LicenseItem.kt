package com.dranotro.proguardrepackagedclasses

/**
 * An open source component the app ships, with the licence it comes under.
 */
abstract class LicenseItem(
    val name: String,
    val url: String,
    val license: String,
)
