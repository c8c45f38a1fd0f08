package com.dranotro.proguardrepackagedclasses

import java.io.Serializable

/**
 * A value holder whose value is available right away.
 */
class StaticValueState<out T>(override val value: T) : ValueHolder<T>, Serializable {
    /**
     * Always true, because the value is given at construction.
     */
    override val isReady: Boolean
        get() = true
    /**
     * A null value prints as "null". Serialization succeeds only if the value itself is
     * serializable.
     */
    override fun toString(): String = value.toString()
}
