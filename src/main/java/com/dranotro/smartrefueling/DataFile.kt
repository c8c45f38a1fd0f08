/*
 * Serializable pairing of a file name with the kind of data it holds.
 */
package com.dranotro.smartrefueling

import kotlinx.serialization.Serializable

@Serializable
data class DataFile(val type: Type, val filename: String) {

    enum class Type {
        DESCRIPTIONS, FUELS, HISTORICAL
    }

}
