/*
 * Single-method interface for objects that can be released.
 */
package com.dranotro.proguardrepackagedclasses

internal interface Releasable {
    fun release()
}
