package com.dranotro.smartrefueling

import arrow.core.raise.fold
import com.dranotro.proguardrepackagedclasses.AF0
import com.dranotro.proguardrepackagedclasses.FG
import com.dranotro.proguardrepackagedclasses.I30
import com.dranotro.proguardrepackagedclasses.Ie0
import com.dranotro.proguardrepackagedclasses.K40
import com.dranotro.proguardrepackagedclasses.Lc
import com.dranotro.proguardrepackagedclasses.QY0
import com.dranotro.proguardrepackagedclasses.T01
import com.dranotro.proguardrepackagedclasses.Ue
import com.dranotro.proguardrepackagedclasses.YD
import com.dranotro.proguardrepackagedclasses.ZD
import com.dranotro.proguardrepackagedclasses.b11
import com.dranotro.proguardrepackagedclasses.hr
import com.dranotro.proguardrepackagedclasses.lG
import com.dranotro.proguardrepackagedclasses.lz0
import com.dranotro.proguardrepackagedclasses.oy
import com.dranotro.proguardrepackagedclasses.qi0
import com.dranotro.proguardrepackagedclasses.zF0
import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone

class StationDataManager(private val dataFileManager: DataFileManager,
                         locationManager: LocationTracker, private val userPreferences: RefuelingSettings,
                         private val visibilityManager: QY0, private val workManager: b11,
                         crashReporting: hr,
                         discountsManager: lG) {
    private val descriptionsWorkName: String = dataFileManager.oneTimeWorkName(DataFileManager.descriptions())
    private val fuelsWorkName: String = dataFileManager.oneTimeWorkName(DataFileManager.fuels())
    /**
     * These names must equal the periodic names used in scheduleWorkByPreference, or cancelWork
     * would not reach the scheduled work.
     */
    private val descriptionsFileTag: String = dataFileManager.periodicWorkName(DataFileManager.descriptions())
    private val fuelsFileTag: String = dataFileManager.periodicWorkName(DataFileManager.fuels())
    private val descriptionsSubject: Lc<Array<zF0>> = Lc.b0()
    private val fuelsSubject: Lc<Array<AF0>> = Lc.b0()
    private val stationsSubject: Lc<List<FillingStation>> = Lc.b0()
    private val filterSubject: Lc<FillingStationsQuery.Filter> = Lc.b0()
    private val queryFeedSubject: Lc<FillingStationsQuery> = Lc.b0()
    private val loadingSubject: Lc<Boolean> = Lc.c0(false)
    private val stationsResultSubject: Lc<FG> = Lc.b0()
    private val visibleSubject: Lc<Boolean> = Lc.c0(false)

    init {
        dataFileManager.observeDataFile(DataFileManager.descriptions())
                .m()
                .T {
                    Ie0.z {
                        Ue.e(oy.b()) {
                            fold(
                                {
                                    val stream = dataFileManager.openDataFile(DataFileManager.descriptions()).bind()
                                    qi0.b(stream).bind()
                                },
                                { error: IOException ->
                                    crashReporting.a(error)
                                    // A read error is reported and replaced by an empty array. The
                                    // join then yields an empty station list rather than ending
                                    // the stream.
                                    emptyArray<zF0>()
                                },
                                { it },
                            )
                        }
                    }
                }
                .S(lz0.c())
                .P(descriptionsSubject::accept, crashReporting::a)
        dataFileManager.observeDataFile(DataFileManager.fuels())
                .m()
                .T {
                    Ie0.z {
                        Ue.e(oy.b()) {
                            fold(
                                {
                                    val stream = dataFileManager.openDataFile(DataFileManager.fuels()).bind()
                                    qi0.c(stream).bind()
                                },
                                { error: IOException ->
                                    crashReporting.a(error)
                                    // An empty fuels array leaves every description unmatched, so
                                    // no stations are produced.
                                    emptyArray<AF0>()
                                },
                                { it },
                            )
                        }
                    }
                }
                .S(lz0.c())
                .P(fuelsSubject::accept, crashReporting::a)

        // Assemble fillingStations from descriptions and fuels.
        Ie0.d(descriptionsSubject, fuelsSubject) { fillingStationsDescriptions: Array<zF0>, fillingStationsFuels: Array<AF0> ->
            val indexedFuels = fillingStationsFuels.associateBy { it.b }
            val instance = Calendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"), Locale.US)
            fillingStationsDescriptions
                    .filter { description -> indexedFuels.containsKey(description.b) }
                    .map { description ->
                        val fuel = indexedFuels.getValue(description.b)
                        val station = FillingStation(description.b, description.e,
                                description.f, description.l, description.g, description.c,
                                description.d, description.h, description.i,
                                FillingStation.Brand.getBrandFromValue(description.n),
                                FillingStation.AccessType.fromValue(description.j),
                                description.k,
                                FillingStation.Category.fromValue(description.m))
                        // fuel.d is in seconds, so 1000 becomes 1000000 ms. Calendar.getTime
                        // returns a new Date each call, so reusing one Calendar leaves no shared
                        // Date between stations.
                        instance.timeInMillis = fuel.d * 1000L
                        station.priceDate = instance.time
                        station.getPrices().setPrices(fuel.c)
                        station
                    }
        }
                .S(lz0.a())
                .P(stationsSubject::accept, crashReporting::a)

        // Update filter arguments when preferences change
        Ie0.f(
                userPreferences.observeFuelType(),
                userPreferences.observeMaxDistance(),
                userPreferences.observeBrands(),
                userPreferences.observeShowPrivate(),
                userPreferences.observeOldestDate()) { fuelType, maxDistance, brands, showPrivate, oldestDate ->
            FillingStationsQuery.Filter(fuelType, maxDistance, brands, showPrivate, oldestDate)
        }
                .m()
                .S(lz0.a())
                .P(filterSubject::accept, crashReporting::a)

        Ie0.f(
                locationManager.observeLocation(),
                filterSubject,
                userPreferences.observeDiscountsEnabled(),
                discountsManager.g(),
                userPreferences.observeResultsMode()) { location, filter, discountsEnabled, discounts, resultsMode ->
            val route = userPreferences.getActiveRoute()
            FillingStationsQuery(location, route, filter,
                    if (!discountsEnabled) emptyList<FillingStationsDiscount>() else discounts, resultsMode)
        }
                .m()
                .p { loadingSubject.accept(true) }
                .S(lz0.a())
                .P(queryFeedSubject::accept, crashReporting::a)

        // Update observable with filtered stations when preferences change
        Ie0.d(stationsSubject, queryFeedSubject) { fillingStations: List<FillingStation>, fillingStationsQuery: FillingStationsQuery ->
            val filter = fillingStationsQuery.filter
            val priceIndex = filter.fuelType.priceIndex
            val result = FG()
            val coordinates = fillingStationsQuery.location
            val latitude = coordinates.latitude
            val longitude = coordinates.longitude
            val route = fillingStationsQuery.route
            val routeActive = route != null
            val routeIndex = if (route != null) buildRouteIndex(route) else null
            fillingStations.asSequence()
                    .map {
                        if (routeIndex != null) {
                            val match = routeIndex.findNearest(it.latitude, it.longitude, filter.maxDistance)
                            if (match != null) {
                                it.distanceToRoute = match.distanceToRoute
                                // Route distance is the distance along the route to the matched
                                // point plus the detour from the route to the station.
                                it.routeDistance = match.distanceAlongRoute + it.distanceToRoute
                            } else {
                                // MAX_VALUE makes the station fail the distance check in
                                // matchesFilter for any finite maxDistance.
                                it.distanceToRoute = Double.MAX_VALUE
                                it.routeDistance = Double.MAX_VALUE
                            }
                        } else {
                            // Distance is only recomputed without a route. In route mode,
                            // matchesFilter reads routeDistance instead.
                            it.distance = K40.a(latitude, longitude, it.latitude, it.longitude)
                        }
                        it
                    }
                    .filter {
                        matchesFilter(it, priceIndex, routeActive, filter.maxDistance, filter.oldestDate,
                                filter.brands, filter.showPrivate)
                    }
                    .forEach { station ->
                        station.applyDiscounts(priceIndex, fillingStationsQuery.discounts)
                        result.a(station)
                    }
            result.h(fillingStationsQuery.resultsMode)
            result.b()
            result
        }
                .p { loadingSubject.accept(false) }
                .S(lz0.a())
                .P(stationsResultSubject::accept, crashReporting::a)

        // Busy while either update work is running or the stations are being filtered.
        val descriptionsWorking = Ie0.B(I30.a(workManager.i(descriptionsWorkName), androidx.lifecycle.o.E.a()))
                .E { workInfoList: List<T01> -> workInfoList.firstOrNull()?.a()?.isRunning() ?: false }
        val fuelsWorking = Ie0.B(I30.a(workManager.i(fuelsWorkName), androidx.lifecycle.o.E.a()))
                .E { workInfoList: List<T01> -> workInfoList.firstOrNull()?.a()?.isRunning() ?: false }
        Ie0.e(descriptionsWorking, fuelsWorking, loadingSubject) { descriptionsBusy: Boolean, fuelsBusy: Boolean, loading: Boolean ->
            descriptionsBusy || fuelsBusy || loading
        }
                .m()
                .P(visibleSubject::accept, crashReporting::a)

        // Reschedule the update work when the visibility changes.
        visibilityManager.b()
                .M { visible: Boolean -> !visible }
                .m()
                .O { visible: Boolean ->
                    refreshScheduledWork()
                    // One-time updates are enqueued only on a visible emission, after the periodic
                    // work is refreshed.
                    if (visible) {
                        enqueueUniqueWork()
                    }
                }
    }

    // The route's extreme points go first, followed by half of the remaining points in random order.
    private fun buildRouteIndex(route: GoogleMapsDirectionsResponse): RouteIndex {
        val overviewRoute = route.overviewRoute
        val size = overviewRoute.size
        val order = IntArray(size)
        for (index in 0 until size) {
            order[index] = index
        }
        val extremeIndices = intArrayOf(route.pointMostNorthIndex, route.pointMostSouthIndex,
                route.pointMostEastIndex, route.pointMostWestIndex)
        var fixedCount = 0
        for (extremeIndex in extremeIndices) {
            var alreadyPlaced = false
            // An index shared by two extremes, such as one point that is both most north and most
            // east, is placed only once, so fixedCount ends between 1 and 4.
            for (placed in 0 until fixedCount) {
                if (extremeIndex == extremeIndices[placed]) {
                    alreadyPlaced = true
                    break
                }
            }
            if (!alreadyPlaced) {
                // Swaps the extreme point into slot fixedCount, so the first fixedCount slots hold
                // the distinct extreme points in north, south, east, west order.
                order[extremeIndex] = fixedCount
                order[fixedCount] = extremeIndex
                fixedCount++
            }
        }
        val random = Random()
        val half = size / 2
        // Only slots fixedCount until size / 2 are shuffled, each drawing from the whole unfixed
        // tail. With 10 points and 4 extremes, only slot 4 is swapped. When size / 2 <=
        // fixedCount, nothing is shuffled.
        for (index in fixedCount until half) {
            val swapIndex = random.nextInt(size - fixedCount) + fixedCount
            val swapped = order[index]
            order[index] = order[swapIndex]
            order[swapIndex] = swapped
        }
        val routeIndex = RouteIndex()
        // Every point is still added, not only the shuffled half; the shuffle changes only the
        // insertion order.
        for (index in 0 until size) {
            val point = overviewRoute[order[index]]
            // The distance is divided by 1000 before indexing, so 12500 becomes 12.5.
            routeIndex.addPoint(point.latitude, point.longitude, point.distanceToOrigin / 1000.0)
        }
        return routeIndex
    }

    private fun matchesFilter(fillingStation: FillingStation, selectedPriceIndex: Int, routeActive: Boolean,
                              filteringDistance: Double, oldestDate: Date, brands: Set<String>,
                              showPrivate: Boolean): Boolean {
        val priceCount = fillingStation.getPrices().getCount()
        // A station is rejected when it has no price at the selected index, or when that price is
        // below 0.01.
        if (selectedPriceIndex <= priceCount - 1 && !(fillingStation.getPrices().getPrice(selectedPriceIndex, 0) < 0.01)) {
            if ((if (routeActive) fillingStation.getRouteDistance() else fillingStation.getDistance()) > filteringDistance) {
                return false
            }
            val brand = fillingStation.getBrand()
            // Stations without a brand pass the brand filter.
            if (brand != null && !brands.contains(brand.name)) {
                return false
            }
            if (fillingStation.getPriceDate().before(oldestDate)) {
                return false
            }
            // Restricted-access stations pass only when showPrivate is set.
            return !(!showPrivate && fillingStation.getAccessType() == FillingStation.AccessType.RESTRICTED)
        }
        return false
    }

    /**
     * Every constant is listed without else, so a new state constant will not compile until it is
     * classified.
     */
    private fun T01.c.isRunning(): Boolean = when (this) {
        T01.c.RUNNING -> true
        T01.c.BLOCKED, T01.c.CANCELLED, T01.c.ENQUEUED, T01.c.FAILED, T01.c.SUCCEEDED -> false
    }

    fun refreshScheduledWork() {
        // When visibilityManager.a() is true, periodic work is cancelled regardless of the
        // auto-update preference.
        if (visibilityManager.a()) {
            cancelWork()
        } else {
            scheduleWorkByPreference()
        }
    }

    private fun scheduleWorkByPreference() {
        // Turning auto-update off cancels any periodic work already scheduled.
        if (userPreferences.isAutoUpdateEnabled()) {
            val descriptionsRequest = dataFileManager.createPeriodicRequest(DataFileManager.descriptions())
            val descriptionsTag = dataFileManager.periodicWorkName(DataFileManager.descriptions())
            workManager.g(descriptionsTag, YD.KEEP, descriptionsRequest)
            val fuelsRequest = dataFileManager.createPeriodicRequest(DataFileManager.fuels())
            val fuelsTag = dataFileManager.periodicWorkName(DataFileManager.fuels())
            workManager.g(fuelsTag, YD.KEEP, fuelsRequest)
        } else {
            cancelWork()
        }
    }

    private fun cancelWork() {
        workManager.d(descriptionsFileTag)
        workManager.d(fuelsFileTag)
    }

    fun getStationsResultSubject(): Lc<FG> {
        return stationsResultSubject
    }

    fun getVisibleSubject(): Lc<Boolean> {
        return visibleSubject
    }

    fun resetData() {
        // Download markers are cleared before the one-time work is enqueued.
        dataFileManager.resetLastDownload(DataFileManager.descriptions())
        dataFileManager.resetLastDownload(DataFileManager.fuels())
        enqueueUniqueWork()
    }

    private fun enqueueUniqueWork() {
        val descriptionsUpdateRequest = dataFileManager.createOneTimeRequest(DataFileManager.descriptions())
        workManager.a(descriptionsWorkName, ZD.REPLACE, descriptionsUpdateRequest).a()
        val fuelUpdateRequest = dataFileManager.createOneTimeRequest(DataFileManager.fuels())
        workManager.a(fuelsWorkName, ZD.REPLACE, fuelUpdateRequest).a()
    }
}
