/*
 * Collects stations one by one, then sorts them by the chosen criterion and derives price
 * thresholds from the prices. Neither the order nor the thresholds update on their own, so sort
 * must follow the last add.
 */
package com.dranotro.proguardrepackagedclasses

import com.dranotro.smartrefueling.FillingStation
import com.dranotro.smartrefueling.PriceThresholds

/**
 * The stations that passed a query, in the order of its sort criterion, with the thresholds that
 * colour their prices. Built by add calls, then sort.
 */
class FillingStationsQueryResults {

    private val stationList = ArrayList<FillingStation>()

    private var sortCriterion = SORT_BY_PRICE

    /**
     * This is the live backing list, not a copy, so later adds and sorts show through it.
     */
    val stations: List<FillingStation>
        get() = stationList

    val size: Int
        get() = stationList.size

    /**
     * Set by sort: the cheapest third of the prices is cheap, the dearest third expensive.
     */
    val priceThresholds = PriceThresholds()

    fun stationAt(index: Int): FillingStation = stationList[index]

    fun add(station: FillingStation) {
        stationList.add(station)
    }

    /**
     * 0 sorts by best price (ties by distance), 1 by distance, 2 by distance along the route.
     * Other values sort by price.
     */
    fun setSortCriterion(sortCriterion: Int) {
        this.sortCriterion = sortCriterion
    }

    fun sort() {
        stationList.sortWith(
            when (sortCriterion) {
                // sortWith is stable, so stations that tie keep the order in which they were
                // added.
                SORT_BY_DISTANCE -> compareBy { it.distance }
                SORT_BY_ROUTE_ORDER -> compareBy { it.distanceToRouteOrigin }
                else -> compareBy<FillingStation> { it.bestPricePerLiter }.thenBy { it.distance }
            }
        )
        val prices = stationList.map { it.bestPricePerLiter }.sorted()
        if (prices.isNotEmpty()) {
            // The thresholds come from a separately sorted list of prices, whatever the sort
            // criterion. With six prices from 1.40 to 1.65 in steps of 0.05, index 2 gives 1.50
            // and index 4 gives 1.60, so the centre is 1.55 and the half-spread 0.05. One price
            // gives a spread of 0; no prices leave the thresholds as they were.
            val cheapUpTo = prices[prices.size / 3]
            val expensiveFrom = prices[prices.size * 2 / 3]
            priceThresholds.setThresholds(0.0f, 2.0f, (cheapUpTo + expensiveFrom) / 2,
                (expensiveFrom - cheapUpTo) / 2)
        }
    }

    companion object {
        const val SORT_BY_PRICE = 0
        const val SORT_BY_DISTANCE = 1
        const val SORT_BY_ROUTE_ORDER = 2
    }
}
