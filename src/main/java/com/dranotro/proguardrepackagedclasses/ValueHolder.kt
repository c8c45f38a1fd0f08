/*
 * Read-only view of a value that may still be pending; covariant in T through out.
 */
package com.dranotro.proguardrepackagedclasses

/**
 * Holds a value that may become available later; [isReady] tells whether [value] can be read.
 */
interface ValueHolder<out T> {
    val value: T
    val isReady: Boolean
}
