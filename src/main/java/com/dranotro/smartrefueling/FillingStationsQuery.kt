/*
 * Holds the inputs for one filling-station search: location, optional route, a filter by fuel,
 * distance, brands, private stations and oldest date, discounts, and sort criterion.
 */
package com.dranotro.smartrefueling

import java.util.Date

data class FillingStationsQuery(
    val location: Coordinates,
    val route: GoogleMapsDirectionsResponse?,
    val filter: Filter,
    val discounts: List<FillingStationsDiscount>,
    val sortCriterion: Int
) {
    data class Filter(
        val fuelType: FuelType,
        val maxDistanceInKm: Double,
        val brands: Set<String>,
        val showPrivate: Boolean,
        val oldestDate: Date
    )
}
