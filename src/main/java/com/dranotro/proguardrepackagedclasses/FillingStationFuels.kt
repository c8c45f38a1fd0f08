package com.dranotro.proguardrepackagedclasses

/**
 * Fuel prices of one filling station, as read from the fuels data file by [StationDataParser.parseFuels].
 */
class FillingStationFuels(
    /** Station id (fid); the key shared with [FillingStationDescription.fid]. */
    val fid: Int,
    /**
     * Prices in the layout FuelPricesMatrix.loadFromArray reads:
     * [fuel index, number of prices, prices in thousandths of EUR/L..., fuel index, ...].
     * Every fuel listed has at least one price.
     */
    val prices: IntArray,
    /** Time of the prices, in seconds since the epoch. */
    val fuelTime: Long
)
