/*
 * Serializable holder of saved coordinates, null when none are stored.
 */
package com.dranotro.smartrefueling

import kotlinx.serialization.Serializable

@Serializable
data class LocationManagerPersistentData(
    var coordinates: Coordinates? = null
)
