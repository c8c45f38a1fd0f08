/*
 * Serializable entry for a single-choice list; displayTitle simply returns title unchanged.
 */
package com.dranotro.smartrefueling

import kotlinx.serialization.Serializable

@Serializable
data class SingleChoiceItem(val title: String, val lockable: Boolean, val locked: Boolean) {
  val displayTitle: String
    get() = title
}
