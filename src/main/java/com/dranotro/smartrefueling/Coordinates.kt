/*
 * Serializable latitude and longitude pair with companion converters to and from the Maps LatLng
 * and Android Location types.
 */
package com.dranotro.smartrefueling

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import kotlinx.serialization.Serializable

@Serializable
data class Coordinates(val latitude: Double, val longitude: Double) {
    companion object {
        /**
         * These conversions live in the companion, so callers write Coordinates.fromLatLng(latLng).
         */
        fun fromLatLng(latLng: LatLng) = Coordinates(latLng.latitude, latLng.longitude)
        fun fromLocation(location: Location) = Coordinates(location.latitude, location.longitude)

        fun toLatLng(coordinates: Coordinates) = LatLng(coordinates.latitude, coordinates.longitude)
        /**
         * Builds a Location with a fixed provider name and only latitude and longitude set, so
         * time, accuracy and other fields keep their defaults.
         */
        fun toLocation(coordinates: Coordinates) = Location("location_manager_location").apply {
            latitude = coordinates.latitude
            longitude = coordinates.longitude
        }
    }
}
