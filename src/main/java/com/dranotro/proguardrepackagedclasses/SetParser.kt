package com.dranotro.proguardrepackagedclasses

/**
 * Reads a set stored as one string with '|' between the elements, e.g. "BP|REPSOL".
 */
object SetParser {

    /**
     * Empty elements are dropped, so "" gives an empty set.
     */
    fun parse(value: String): Set<String> =
        value.split('|').filter { it.isNotEmpty() }.toSet()
}
