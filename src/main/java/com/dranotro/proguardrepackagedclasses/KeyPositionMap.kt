/*
 * Records a float position per key, keeping first-insertion order for iteration.
 */
package com.dranotro.proguardrepackagedclasses

import java.util.LinkedHashMap

class KeyPositionMap<T> {
    val positions: MutableMap<T, Float> = LinkedHashMap()

    fun T.putPosition(position: Float) {
        positions[this] = position
    }
}
