package com.dranotro.smartrefueling

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import kotlinx.serialization.Serializable

@Serializable
data class Coordinates(val latitude: Double, val longitude: Double) {
    companion object {
        /**
         * These extensions live in the companion, so callers must import them from
         * Coordinates.Companion.
         */
        fun LatLng.fromLatLng() = Coordinates(latitude, longitude)
        fun Location.fromLocation() = Coordinates(latitude, longitude)

        fun Coordinates.toLatLng() = LatLng(latitude, longitude)
        /**
         * Location needs a provider name; only latitude and longitude are copied, other fields
         * keep their defaults.
         */
        fun Coordinates.toLocation() = Location("location_manager_location").apply {
            latitude = this@toLocation.latitude
            longitude = this@toLocation.longitude
        }
    }
}
