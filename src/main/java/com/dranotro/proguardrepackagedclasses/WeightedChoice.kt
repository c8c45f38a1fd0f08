/*
 * Draws a uniform point in [0, total) and walks the weights, subtracting each one until the point
 * goes below zero.
 */
package com.dranotro.proguardrepackagedclasses

import kotlin.random.Random

/**
 * Picks an index at random, each with a chance proportional to its weight: weights 1, 3 give index
 * 0 a quarter of the time. Negative weights count as 0; when all are 0 the last index is returned.
 */
object WeightedChoice {

    fun index(vararg weights: Double, random: Random = Random.Default): Int {
        val total = weights.sumOf { it.coerceAtLeast(0.0) }
        var remaining = random.nextDouble() * total
        for (i in weights.indices) {
            remaining -= weights[i].coerceAtLeast(0.0)
            if (remaining < 0) return i
        }
        // Reached when every weight is 0, since remaining then starts at 0 and never drops below
        // it.
        return weights.size - 1
    }
}
