/*
 * Picks an index by weight: negative weights count as 0 in the total and are skipped while
 * walking.
 */
package com.dranotro.proguardrepackagedclasses

import kotlin.random.Random

/**
 * Picks one of several screens at random, each with the chance its weight gives among the weights'
 * sum. Weights need not add up to 1; a weight of 0 (or below) is never picked.
 */
object ScreenSelector {

    /**
     * The index of the picked weight, or -1 when no weight is above 0.
     */
    fun select(vararg weights: Double, random: Random = Random.Default): Int {
        val total = weights.sumOf { it.coerceAtLeast(0.0) }
        if (total <= 0.0) {
            return -1
        }
        // With weights 1, 0 and 3 the total is 4; a point below 1 gives index 0, a point from 1 up
        // to 4 gives index 2, and index 1 is never returned.
        val point = random.nextDouble() * total
        var cumulative = 0.0
        weights.forEachIndexed { index, weight ->
            if (weight > 0.0) {
                cumulative += weight
                if (point < cumulative) {
                    return index
                }
            }
        }
        // Rounding can leave the point at the very top: it belongs to the last positive weight.
        return weights.indexOfLast { it > 0.0 }
    }
}
