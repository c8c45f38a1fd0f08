/*
 * State key with a default factory that builds entries flagged either as overriding or as fixed.
 */
package com.dranotro.proguardrepackagedclasses

abstract class DefaultedStateKey<T : Any>(defaultFactory: () -> T) : StateKey<T>(defaultFactory) {

    fun createOverridableEntry(value: T): StateKeyEntry<T> = StateKeyEntry(this, value, overrides = true)


    fun createFixedEntry(value: T): StateKeyEntry<T> = StateKeyEntry(this, value, overrides = false)
}
