package com.dranotro.proguardrepackagedclasses

internal abstract class PrimitiveArrayBuilder<Array> {
    // Number of elements written so far
    abstract fun position(): Int
    /**
     * Defaults to one past the current count, room for one more element.
     */
    abstract fun ensureCapacity(requiredCapacity: Int = position() + 1)
    // Returns the resulting array
    abstract fun build(): Array
}
