package com.dranotro.proguardrepackagedclasses

/**
 * A key for a value provided down a tree; [defaultFactory] gives the value when none is provided.
 */
abstract class StateKey<T>(val defaultFactory: () -> T)

/**
 * A value given for [key]; [overrides] tells whether it replaces a value provided further up.
 */
class StateKeyEntry<T>(val key: StateKey<T>, val value: T, val overrides: Boolean)
