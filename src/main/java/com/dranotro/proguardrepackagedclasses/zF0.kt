package com.dranotro.proguardrepackagedclasses

/**
 * Description of one filling station, as read from the descriptions data file by [qi0.b].
 * The fields keep the file's order; their meaning comes from the FillingStation constructor.
 */
class zF0(
    /** Station id (fid); the key shared with [AF0.b]. */
    val b: Int,
    /** Latitude in degrees. */
    val c: Double,
    /** Longitude in degrees. */
    val d: Double,
    /** Country division (province). */
    val e: String,
    /** Town. */
    val f: String,
    /** Street address. */
    val g: String,
    /** Sign shown on the station. */
    val h: String,
    /** Wholesaler. */
    val i: String,
    /** Access level position (FillingStation.AccessLevel). */
    val j: Int,
    /** Business hours, as free text. */
    val k: String,
    /** Postcode. */
    val l: Int,
    /** Seller type position (FillingStation.SellerType). */
    val m: Int,
    /** Brand value (FillingStation.Brand.getValue()). */
    val n: Int
)
