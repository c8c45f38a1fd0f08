/*
 * Turns the two binary station files into arrays of records and returns any IOException as an
 * Either left instead of throwing it. Each public parser runs inside read(), which owns the stream
 * and closes it. The parser reads a count with readCount and builds that many records. readPrices
 * flattens a prices block into one IntArray.
 */
package com.dranotro.proguardrepackagedclasses

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Readers of the station data files (uncompressed, as stored on disk).
 *
 * Both files are written with java.io.DataOutputStream: integers big-endian, `int` 4 bytes,
 * `long` 8 bytes, `double` IEEE 754 in 8 bytes, and strings as DataOutputStream.writeUTF writes
 * them (a 2-byte length, then modified UTF-8).
 *
 * Descriptions file (fillingstations-descriptions.dat):
 * ```
 * int    count
 * count records of:
 *   int    fid
 *   double latitude
 *   double longitude
 *   UTF    countryDivision (province)
 *   UTF    town
 *   UTF    address
 *   UTF    sign
 *   UTF    wholesaler
 *   int    access level position (0 public, 1 restricted)
 *   UTF    business hours
 *   int    postcode
 *   int    seller type position (0 wholesaler, 1 retailer)
 *   int    brand value (FillingStation.Brand value, 0 other)
 * ```
 * Fuels file (fillingstations-fuels.dat):
 * ```
 * int    count
 * count records of:
 *   int    fid
 *   prices
 *   long   time of the prices, seconds since the epoch
 * ```
 * where `prices` (also used by [HistoricalDataParser]) is
 * ```
 * int    fuelCount
 * fuelCount entries of:
 *   int    fuel index (FuelType.index)
 *   int    priceCount
 *   priceCount × int price, in thousandths of EUR/L (1459 is 1.459)
 * ```
 * Index 0 of a fuel's prices is its current price. A fuel with no prices is left out of the
 * result. A negative count or fuel index, or a file that ends early, gives an IOException.
 */
object StationDataParser {
    /**
     * Reads the descriptions file and closes the stream.
     */
    fun parseDescriptions(stream: InputStream): Either<IOException, Array<FillingStationDescription>> =
        read(stream) { input ->
            Array(readCount(input)) {
                // Kotlin evaluates the arguments left to right, so their order must match the
                // record layout field by field. Reordering them would misread every field that
                // follows.
                FillingStationDescription(input.readInt(), input.readDouble(), input.readDouble(),
                        input.readUTF(), input.readUTF(), input.readUTF(), input.readUTF(),
                        input.readUTF(), input.readInt(), input.readUTF(), input.readInt(),
                        input.readInt(), input.readInt())
            }
        }

    /**
     * Reads the fuels file and closes the stream.
     */
    fun parseFuels(stream: InputStream): Either<IOException, Array<FillingStationFuels>> =
        read(stream) { input ->
            Array(readCount(input)) {
                // The prices block sits between fid and the time, so readPrices must run before
                // readLong.
                FillingStationFuels(input.readInt(), readPrices(input), input.readLong())
            }
        }

    /**
     * The function is inline, so block runs in the caller's frame and any IOException it throws
     * reaches the catch below.
     */
    internal inline fun <T> read(stream: InputStream, block: (DataInputStream) -> T): Either<IOException, T> =
        try {
            // use closes the DataInputStream, and with it the given stream, on both success and
            // failure.
            DataInputStream(stream).use { block(it) }.right()
        } catch (ioe: IOException) {
            // Only IOException becomes a left, and EOFException from a short file is one. Other
            // exceptions propagate to the caller.
            ioe.left()
        }

    internal fun readCount(input: DataInputStream): Int {
        val count = input.readInt()
        // Without this check, Array(-1) would throw NegativeArraySizeException, which is not an
        // IOException and would escape the Either.
        if (count < 0) throw IOException("Negative count $count in data file")
        return count
    }

    /**
     * Reads a `prices` block into the FuelPricesMatrix.loadFromArray layout, leaving out fuels
     * with no prices.
     */
    internal fun readPrices(input: DataInputStream): IntArray {
        val fuelCount = readCount(input)
        val prices = ArrayList<Int>()
        for (fuel in 0 until fuelCount) {
            val fuelIndex = readCount(input)
            val priceCount = readCount(input)
            // For example, fuel 2 with prices 1459 and 1499 adds 2, 2, 1459, 1499, while a fuel
            // with priceCount 0 adds nothing. Both the fuel index and priceCount pass through
            // readCount's check.
            if (priceCount > 0) {
                prices.add(fuelIndex)
                prices.add(priceCount)
            }
            for (price in 0 until priceCount) {
                prices.add(input.readInt())
            }
        }
        return prices.toIntArray()
    }
}
