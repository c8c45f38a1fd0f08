package com.dranotro.proguardrepackagedclasses

/**
 * Description of one filling station, as read from the descriptions data file by [StationDataParser.parseDescriptions].
 * The fields keep the file's order; their meaning comes from the FillingStation constructor.
 */
class FillingStationDescription(
    /** Station id (fid); the key shared with [FillingStationFuels.fid]. */
    val fid: Int,
    /** Latitude in degrees. */
    val latitude: Double,
    /** Longitude in degrees. */
    val longitude: Double,
    /** Country division (province). */
    val countryDivision: String,
    /** Town. */
    val town: String,
    /** Street address. */
    val address: String,
    /** Sign shown on the station. */
    val sign: String,
    /** Wholesaler. */
    val wholesaler: String,
    /** Access level position (FillingStation.AccessLevel). */
    val accessLevelPosition: Int,
    /** Business hours, as free text. */
    val businessHours: String,
    /** Postcode. */
    val postcode: Int,
    /** Seller type position (FillingStation.SellerType). */
    val sellerTypePosition: Int,
    /** Brand value (FillingStation.Brand.getValue()). */
    val brandValue: Int
)
