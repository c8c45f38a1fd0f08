/*
 * Turns a station's price history stream into a FillingStationFuelsHistorical, reusing
 * StationDataParser's stream handling, count reader and price reader. The result comes back as an
 * Either whose left side is an IOException.
 */
package com.dranotro.proguardrepackagedclasses

import arrow.core.Either
import com.dranotro.smartrefueling.FillingStationFuelsHistorical
import com.dranotro.smartrefueling.FuelPricesMatrix
import java.io.IOException
import java.io.InputStream
import java.util.Date

/**
 * Reader of a station's price history file (historical/<fid>.dat, not compressed).
 *
 * Written with java.io.DataOutputStream, like the files [StationDataParser] reads:
 * ```
 * int    fid
 * int    dateCount
 * dateCount × long date, seconds since the epoch, ascending
 * prices (the block described in StationDataParser: fuelCount, then per fuel its index, priceCount and
 *        prices in thousandths of EUR/L)
 * ```
 * Price j of a fuel belongs to date j, so each fuel has dateCount prices. Fuels with no prices
 * are left out and read back as null rows.
 */
object HistoricalDataParser {
    /**
     * Reads the history file and closes the stream.
     */
    fun parse(stream: InputStream): Either<IOException, FillingStationFuelsHistorical> =
        StationDataParser.read(stream) { input ->
            val fid = input.readInt()
            // The file stores dates in seconds, while Date expects milliseconds, hence the factor
            // of 1000; for example, 1,700,000,000 becomes 1,700,000,000,000 ms. The count is read
            // first, and the list is then filled in stream order.
            val fuelDates = List(StationDataParser.readCount(input)) { Date(input.readLong() * 1000L) }
            val fuelPrices = FuelPricesMatrix()
            // Prices follow the dates in the stream, so they can only be read after the whole date
            // list.
            fuelPrices.loadFromArray(StationDataParser.readPrices(input))
            FillingStationFuelsHistorical(fid, fuelDates, fuelPrices)
        }
}
