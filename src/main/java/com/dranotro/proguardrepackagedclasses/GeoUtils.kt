/*
 * Spherical-Earth geometry in kilometres: a haversine great-circle distance and a degree offset
 * for an arc length, both using the same 6371 km radius.
 */
package com.dranotro.proguardrepackagedclasses

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Distances on a sphere with the Earth's mean radius.
 */
object GeoUtils {

    private const val EARTH_RADIUS_KILOMETRES = 6371.0

    /**
     * Great-circle (haversine) distance between two points given in degrees.
     */
    @JvmStatic
    fun distanceKilometres(latitude1: Double, longitude1: Double, latitude2: Double, longitude2: Double): Double {
        val deltaLatitude = Math.toRadians(latitude2 - latitude1)
        val deltaLongitude = Math.toRadians(longitude2 - longitude1)
        // a is the haversine of the central angle. For two points one degree of latitude apart on
        // one meridian, a = sin²(0.5°) ≈ 7.6e-5, and the result is about 111.2 km.
        val a = sin(deltaLatitude / 2) * sin(deltaLatitude / 2) +
                cos(Math.toRadians(latitude1)) * cos(Math.toRadians(latitude2)) *
                sin(deltaLongitude / 2) * sin(deltaLongitude / 2)
        // Clamping to 1 stops rounding from pushing a just above 1 for near-antipodal points,
        // where sqrt and then asin would give NaN.
        return 2 * EARTH_RADIUS_KILOMETRES * asin(sqrt(a.coerceAtMost(1.0)))
    }

    /**
     * Moves an angle in degrees by an arc of the given length along a great circle, about 111.2 km
     * per degree; a negative length moves it back.
     */
    @JvmStatic
    fun offsetByKilometres(degrees: Double, kilometres: Double): Double =
        degrees + Math.toDegrees(kilometres / EARTH_RADIUS_KILOMETRES)
}
