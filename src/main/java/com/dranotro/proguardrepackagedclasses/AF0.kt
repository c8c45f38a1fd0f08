package com.dranotro.proguardrepackagedclasses

/**
 * Fuel prices of one filling station, as read from the fuels data file by [qi0.c].
 */
class AF0(
    /** Station id (fid); the key shared with [zF0.b]. */
    val b: Int,
    /**
     * Prices in the layout FuelPricesMatrix.loadFromArray reads:
     * [fuel index, number of prices, prices in thousandths of EUR/L..., fuel index, ...].
     * Every fuel listed has at least one price.
     */
    val c: IntArray,
    /** Time of the prices, in seconds since the epoch. */
    val d: Long
)
