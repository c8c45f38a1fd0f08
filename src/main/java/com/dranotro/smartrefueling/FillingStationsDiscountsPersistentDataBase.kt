/*
 * Generic holder of discounts in a map sorted by case-insensitive string key.
 */
package com.dranotro.smartrefueling

import java.util.Comparator
import java.util.SortedMap
import java.util.TreeMap

open class FillingStationsDiscountsPersistentDataBase<T> {

    var discountsMap: SortedMap<String, T> = TreeMap<String, T>(CASE_INSENSITIVE_STRING_COMPARATOR)

    companion object {
        // Keys differing only in case compare equal, so "abc" and "ABC" share one entry; a null
        // key throws.
        private val CASE_INSENSITIVE_STRING_COMPARATOR: Comparator<String?> = Comparator { s1, s2 ->
            s1!!.compareTo(s2!!, ignoreCase = true)
        }
    }
}
