/*
 * An age is the difference of two now() values; a single value means nothing on its own.
 */
package com.dranotro.proguardrepackagedclasses

/**
 * Monotonic time for measuring ages: nanoseconds from an arbitrary origin, unaffected by changes
 * of the wall clock.
 */
object Clock {

    fun now(): Long = System.nanoTime()
}
