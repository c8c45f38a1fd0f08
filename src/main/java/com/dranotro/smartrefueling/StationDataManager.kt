/*
 * Turns downloaded station-description and fuel-price files into filtered, sorted station results,
 * and decides when the background downloads run. Each file's last-download value triggers a
 * re-parse into its own relay. The two parsed arrays are joined by fid into FillingStation
 * objects, while location, filter preferences, discounts and sort criterion are combined into a
 * FillingStationsQuery. Stations and query then meet in one pipeline that publishes
 * FillingStationsQueryResults to stationsResultSubject. A busy flag joins the running state of the
 * one-time downloads with a loading flag, which is raised when a query is published and cleared
 * when a result is. Visibility changes cancel or schedule periodic work, and becoming visible also
 * enqueues one-time downloads; all pipelines are subscribed in the constructor.
 */
package com.dranotro.smartrefueling

import arrow.core.raise.fold
import com.dranotro.proguardrepackagedclasses.FillingStationFuels
import com.dranotro.proguardrepackagedclasses.FillingStationsQueryResults
import androidx.lifecycle.toPublisher
import io.reactivex.Observable
import com.dranotro.proguardrepackagedclasses.GeoUtils
import com.jakewharton.rxrelay2.BehaviorRelay
import com.dranotro.proguardrepackagedclasses.VisibilityManager
import androidx.work.WorkInfo
import kotlinx.coroutines.runBlocking
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.dranotro.proguardrepackagedclasses.CrashReporter
import com.dranotro.proguardrepackagedclasses.DiscountsRepository
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import com.dranotro.proguardrepackagedclasses.StationDataParser
import com.dranotro.proguardrepackagedclasses.FillingStationDescription
import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone

class StationDataManager(private val dataFileManager: DataFileManager,
                         locationTracker: LocationTracker, private val userPreferences: RefuelingSettings,
                         private val visibilityManager: VisibilityManager, private val workManager: WorkManager,
                         crashReporter: CrashReporter,
                         discountsRepository: DiscountsRepository) {
    /**
     * The one-time names are used both to enqueue downloads and to watch their running state for
     * the busy flag, so both uses read these same fields.
     */
    private val descriptionsWorkName: String = dataFileManager.getOneTimeWorkName(DataFileManager.descriptionsFile)
    private val fuelsWorkName: String = dataFileManager.getOneTimeWorkName(DataFileManager.fuelsFile)
    private val descriptionsPeriodicWorkName: String = dataFileManager.getPeriodicWorkName(DataFileManager.descriptionsFile)
    private val fuelsPeriodicWorkName: String = dataFileManager.getPeriodicWorkName(DataFileManager.fuelsFile)
    /**
     * Holds no value until the first parse, so the combineLatest that builds stations emits
     * nothing until both files have been parsed at least once.
     */
    private val descriptionsSubject: BehaviorRelay<Array<FillingStationDescription>> = BehaviorRelay.create()
    private val fuelsSubject: BehaviorRelay<Array<FillingStationFuels>> = BehaviorRelay.create()
    private val stationsSubject: BehaviorRelay<List<FillingStation>> = BehaviorRelay.create()
    private val filterSubject: BehaviorRelay<FillingStationsQuery.Filter> = BehaviorRelay.create()
    private val queryFeedSubject: BehaviorRelay<FillingStationsQuery> = BehaviorRelay.create()
    /**
     * Starts as false so the busy combination can emit before any query has been built.
     */
    private val loadingSubject: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    /**
     * Public relay of the latest results; as a BehaviorRelay it hands its last value to each new
     * subscriber.
     */
    val stationsResultSubject: BehaviorRelay<FillingStationsQueryResults> = BehaviorRelay.create()
    private val busySubject: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    init {
        // Each distinct last-download value triggers a re-read, and switchMap drops the output of
        // an older parse still running when a newer value arrives.
        dataFileManager.observeLastDownload(DataFileManager.descriptionsFile)
                .distinctUntilChanged()
                .switchMap {
                    Observable.fromCallable {
                        runBlocking(Dispatchers.IO) {
                            // Arrow's fold runs the first block, where bind stops at the first
                            // IOException and hands it to the second lambda. That lambda reports
                            // the error and yields an empty array, so a failed read publishes no
                            // descriptions and therefore no stations; the third lambda passes a
                            // successful parse through unchanged.
                            fold(
                                {
                                    val stream = dataFileManager.openFileStream(DataFileManager.descriptionsFile).bind()
                                    StationDataParser.parseDescriptions(stream).bind()
                                },
                                { error: IOException ->
                                    crashReporter.reportException(error)
                                    emptyArray<FillingStationDescription>()
                                },
                                { it },
                            )
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .subscribe(descriptionsSubject::accept, crashReporter::reportException)
        // Same pipeline for the fuel file; an empty fuel array leaves every description unmatched,
        // so the station list also becomes empty.
        dataFileManager.observeLastDownload(DataFileManager.fuelsFile)
                .distinctUntilChanged()
                .switchMap {
                    Observable.fromCallable {
                        runBlocking(Dispatchers.IO) {
                            fold(
                                {
                                    val stream = dataFileManager.openFileStream(DataFileManager.fuelsFile).bind()
                                    StationDataParser.parseFuels(stream).bind()
                                },
                                { error: IOException ->
                                    crashReporter.reportException(error)
                                    emptyArray<FillingStationFuels>()
                                },
                                { it },
                            )
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .subscribe(fuelsSubject::accept, crashReporter::reportException)

        // Assemble fillingStations from descriptions and fuels.
        Observable.combineLatest(descriptionsSubject, fuelsSubject) { fillingStationsDescriptions: Array<FillingStationDescription>, fillingStationsFuels: Array<FillingStationFuels> ->
            val indexedFuels = fillingStationsFuels.associateBy { it.fid }
            // Created once per combined emission and reused for every station; the zone does not
            // change the instant stored in the resulting Date.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"), Locale.US)
            fillingStationsDescriptions
                    .filter { description -> indexedFuels.containsKey(description.fid) }
                    .map { description ->
                        val fuel = indexedFuels.getValue(description.fid)
                        val station = FillingStation(description.fid, description.countryDivision,
                                description.town, description.postcode, description.address, description.latitude,
                                description.longitude, description.sign, description.wholesaler,
                                FillingStation.Brand.getBrandFromValue(description.brandValue),
                                FillingStation.AccessLevel.fromPosition(description.accessLevelPosition),
                                description.businessHours,
                                FillingStation.SellerType.fromPosition(description.sellerTypePosition))
                        // fuel.fuelTime is in seconds, so 1000 becomes 1000000 ms. Calendar.getTime
                        // returns a new Date each call, so reusing one Calendar leaves no shared
                        // Date between stations.
                        calendar.timeInMillis = fuel.fuelTime * 1000L
                        station.fuelDate = calendar.time
                        // Prices are copied into the station's own matrix, which matchesFilter and
                        // applyDiscounts read later.
                        station.getFuelPricesMatrix().loadFromArray(fuel.prices)
                        station
                    }
        }
                .subscribeOn(Schedulers.computation())
                .subscribe(stationsSubject::accept, crashReporter::reportException)

        // Update filter arguments when preferences change
        Observable.combineLatest(
                userPreferences.fuelFlow,
                userPreferences.routeDistanceFlow,
                userPreferences.brandsFlow,
                userPreferences.showPrivateFlow,
                userPreferences.maxAgeFlow) { fuelType, maxDistance, brands, showPrivate, oldestDate ->
            FillingStationsQuery.Filter(fuelType, maxDistance, brands, showPrivate, oldestDate)
        }
                .distinctUntilChanged()
                .subscribeOn(Schedulers.computation())
                .subscribe(filterSubject::accept, crashReporter::reportException)

        // A new query is built whenever location, filter, discount switch, discounts or sort
        // criterion changes. The route is read from preferences at that moment rather than
        // observed, so a route change alone produces no new query. distinctUntilChanged depends on
        // FillingStationsQuery equality.
        Observable.combineLatest(
                locationTracker.coordinatesFlow,
                filterSubject,
                userPreferences.applyDiscountsFlow,
                discountsRepository.observeDiscounts(),
                userPreferences.sortCriterionFlow) { location, filter, discountsEnabled, discounts, sortCriterion ->
            val route = userPreferences.route
            // With discounts switched off an empty list is passed, so applyDiscounts later has
            // nothing to apply.
            FillingStationsQuery(location, route, filter,
                    if (!discountsEnabled) emptyList<FillingStationsDiscount>() else discounts, sortCriterion)
        }
                .distinctUntilChanged()
                .doOnNext { loadingSubject.accept(true) }
                .subscribeOn(Schedulers.computation())
                .subscribe(queryFeedSubject::accept, crashReporter::reportException)

        // Update observable with filtered stations when preferences change
        Observable.combineLatest(stationsSubject, queryFeedSubject) { fillingStations: List<FillingStation>, fillingStationsQuery: FillingStationsQuery ->
            val filter = fillingStationsQuery.filter
            // The selected fuel type's index picks the price column used for filtering and
            // discounts.
            val priceIndex = filter.fuelType.index
            val result = FillingStationsQueryResults()
            val coordinates = fillingStationsQuery.location
            val latitude = coordinates.latitude
            val longitude = coordinates.longitude
            val route = fillingStationsQuery.route
            val routeActive = route != null
            // The index is rebuilt for every query that has a route, including its random
            // ordering, so repeated queries do not share one index.
            val routeIndex = if (route != null) buildRouteIndex(route) else null
            // The map step writes distances into the same FillingStation objects held by
            // stationsSubject, so results from different queries share those objects.
            fillingStations.asSequence()
                    .map {
                        if (routeIndex != null) {
                            // match.value is the along-route kilometre figure stored by
                            // buildRouteIndex; a null match means no route point was found within
                            // the filter distance.
                            val match = routeIndex.findNearest(it.latitude, it.longitude, filter.maxDistanceInKm)
                            if (match != null) {
                                it.distanceToRoute = match.distance
                                // The distance to the route origin is the distance along the route
                                // to the matched point plus the detour from the route to the station.
                                it.distanceToRouteOrigin = match.value + it.distanceToRoute
                            } else {
                                // MAX_VALUE is larger than any finite filter distance, so
                                // matchesFilter rejects these stations in route mode.
                                it.distanceToRoute = Double.MAX_VALUE
                                it.distanceToRouteOrigin = Double.MAX_VALUE
                            }
                        } else {
                            // Distance is only recomputed without a route. In route mode,
                            // matchesFilter reads distanceToRoute instead.
                            it.distance = GeoUtils.distanceKilometres(latitude, longitude, it.latitude, it.longitude)
                        }
                        it
                    }
                    .filter {
                        matchesFilter(it, priceIndex, routeActive, filter.maxDistanceInKm, filter.oldestDate,
                                filter.brands, filter.showPrivate)
                    }
                    .forEach { station ->
                        station.applyDiscounts(priceIndex, fillingStationsQuery.discounts)
                        result.add(station)
                    }
            // Sorting happens once, after every matching station has been added.
            result.setSortCriterion(fillingStationsQuery.sortCriterion)
            result.sort()
            result
        }
                .doOnNext { loadingSubject.accept(false) }
                .subscribeOn(Schedulers.computation())
                .subscribe(stationsResultSubject::accept, crashReporter::reportException)

        // Busy while either update work is running or the stations are being filtered.
        val descriptionsWorking = Observable.fromPublisher(workManager.getWorkInfosForUniqueWorkLiveData(descriptionsWorkName).toPublisher(androidx.lifecycle.ProcessLifecycleOwner.get()))
                .map { workInfoList: List<WorkInfo> -> workInfoList.firstOrNull()?.state?.isRunning() ?: false }
        // Only the first WorkInfo of each unique name is checked, and an empty list counts as not
        // running; toPublisher ties the LiveData to the process lifecycle.
        val fuelsWorking = Observable.fromPublisher(workManager.getWorkInfosForUniqueWorkLiveData(fuelsWorkName).toPublisher(androidx.lifecycle.ProcessLifecycleOwner.get()))
                .map { workInfoList: List<WorkInfo> -> workInfoList.firstOrNull()?.state?.isRunning() ?: false }
        // Emits only after both work observables have produced a value; loadingSubject already has
        // its default.
        Observable.combineLatest(descriptionsWorking, fuelsWorking, loadingSubject) { descriptionsBusy: Boolean, fuelsBusy: Boolean, loading: Boolean ->
            descriptionsBusy || fuelsBusy || loading
        }
                .distinctUntilChanged()
                .subscribe(busySubject::accept, crashReporter::reportException)

        // Reschedule the update work when the visibility changes.
        visibilityManager.observeVisibility()
                .skipWhile { visible: Boolean -> !visible }
                .distinctUntilChanged()
                .subscribe { visible: Boolean ->
                    refreshScheduledWork()
                    // skipWhile ignores the initial hidden states, so nothing is scheduled before
                    // the first visible value. After that, each change re-evaluates periodic work,
                    // and becoming visible also starts one-time downloads of both files.
                    if (visible) {
                        enqueueUniqueWork()
                    }
                }
    }

    // The route's extreme points go first, followed by half of the remaining points in random order.
    private fun buildRouteIndex(route: GoogleMapsDirectionsResponse): NearestEntrySearch {
        val overviewRoute = route.getOverviewRoute()
        val size = overviewRoute.size
        // order starts as the identity permutation of route point indices.
        val order = IntArray(size)
        for (index in 0 until size) {
            order[index] = index
        }
        val extremeIndices = intArrayOf(route.pointMostNorthIndex, route.pointMostSouthIndex,
                route.pointMostEastIndex, route.pointMostWestIndex)
        var fixedCount = 0
        // Each distinct extreme index is swapped to the front. For size 10 with north 3, south 7,
        // east 3 and west 0, order becomes 3,7,0,2,4,5,6,1,8,9 and fixedCount is 3, because east
        // repeats north.
        for (extremeIndex in extremeIndices) {
            var alreadyPlaced = false
            for (placed in 0 until fixedCount) {
                if (extremeIndex == order[placed]) {
                    alreadyPlaced = true
                    break
                }
            }
            if (!alreadyPlaced) {
                val extremeSlot = order.indexOf(extremeIndex)
                order[extremeSlot] = order[fixedCount]
                order[fixedCount] = extremeIndex
                fixedCount++
            }
        }
        val random = Random()
        // Positions from fixedCount up to half minus one are swapped with random slots outside the
        // fixed prefix. With size 10 and fixedCount 3, positions 3 and 4 are shuffled; if half is
        // not above fixedCount, nothing is shuffled.
        val half = size / 2
        for (index in fixedCount until half) {
            val swapIndex = random.nextInt(size - fixedCount) + fixedCount
            val swapped = order[index]
            order[index] = order[swapIndex]
            order[swapIndex] = swapped
        }
        val routeIndex = NearestEntrySearch()
        // Every point is inserted, in the shuffled order, with its distance to origin divided by
        // 1000 so it matches the kilometre distances used in filtering.
        for (index in 0 until size) {
            val point = overviewRoute[order[index]]
            routeIndex.put(point.latitude, point.longitude, point.distanceToOrigin / 1000.0)
        }
        return routeIndex
    }

    private fun matchesFilter(fillingStation: FillingStation, selectedPriceIndex: Int, routeActive: Boolean,
                              filteringDistance: Double, oldestDate: Date, brands: Set<String>,
                              showPrivate: Boolean): Boolean {
        // A station qualifies only if the matrix has the selected fuel and its price in column 0
        // is at least 0.01; lower prices are treated as absent.
        val priceCount = fillingStation.getFuelPricesMatrix().getNumFuels()
        if (selectedPriceIndex <= priceCount - 1 && !(fillingStation.getFuelPricesMatrix().getPrice(selectedPriceIndex, 0) < 0.01)) {
            // In route mode the detour to the route is compared, otherwise the straight distance
            // from the current location.
            if ((if (routeActive) fillingStation.getDistanceToRoute() else fillingStation.getDistance()) > filteringDistance) {
                return false
            }
            val brand = fillingStation.getBrand()
            // Stations without a brand pass whatever brands are selected.
            if (brand != null && !brands.contains(brand.name)) {
                return false
            }
            // Only dates strictly before oldestDate are rejected; an equal date passes.
            if (fillingStation.getFuelDate().before(oldestDate)) {
                return false
            }
            // Restricted-access stations are excluded only when private stations are hidden.
            return !(!showPrivate && fillingStation.getAllowedClients() == FillingStation.AccessLevel.RESTRICTED)
        }
        return false
    }

    /**
     * ENQUEUED and BLOCKED count as idle, so work that is only waiting does not mark the manager
     * busy.
     */
    private fun WorkInfo.State.isRunning(): Boolean = when (this) {
        WorkInfo.State.RUNNING -> true
        WorkInfo.State.BLOCKED, WorkInfo.State.CANCELLED, WorkInfo.State.ENQUEUED, WorkInfo.State.FAILED, WorkInfo.State.SUCCEEDED -> false
    }

    /**
     * Called by the visibility pipeline and publicly; the visible check takes precedence over the
     * auto-update preference.
     */
    fun refreshScheduledWork() {
        // When visibilityManager.isVisible() is true, periodic work is cancelled regardless of the
        // auto-update preference.
        if (visibilityManager.isVisible()) {
            cancelWork()
        } else {
            scheduleWorkByPreference()
        }
    }

    private fun scheduleWorkByPreference() {
        if (userPreferences.autoUpdate) {
            val descriptionsRequest = dataFileManager.createPeriodicRequest(DataFileManager.descriptionsFile)
            val descriptionsTag = dataFileManager.getPeriodicWorkName(DataFileManager.descriptionsFile)
            // KEEP leaves already enqueued periodic work and its schedule untouched, so calling
            // this repeatedly does not restart the period.
            workManager.enqueueUniquePeriodicWork(descriptionsTag, ExistingPeriodicWorkPolicy.KEEP, descriptionsRequest)
            val fuelsRequest = dataFileManager.createPeriodicRequest(DataFileManager.fuelsFile)
            val fuelsTag = dataFileManager.getPeriodicWorkName(DataFileManager.fuelsFile)
            workManager.enqueueUniquePeriodicWork(fuelsTag, ExistingPeriodicWorkPolicy.KEEP, fuelsRequest)
        } else {
            // With auto-update off, any existing periodic work is removed.
            cancelWork()
        }
    }

    /**
     * Only the periodic names are cancelled; one-time downloads already enqueued keep running.
     */
    private fun cancelWork() {
        workManager.cancelUniqueWork(descriptionsPeriodicWorkName)
        workManager.cancelUniqueWork(fuelsPeriodicWorkName)
    }

    /**
     * Returns the relay itself rather than a read-only Observable.
     */
    fun getBusySubject(): BehaviorRelay<Boolean> {
        return busySubject
    }

    /**
     * Both last-download records are cleared before fresh downloads of both files are enqueued.
     */
    fun resetData() {
        dataFileManager.resetLastDownload(DataFileManager.descriptionsFile)
        dataFileManager.resetLastDownload(DataFileManager.fuelsFile)
        enqueueUniqueWork()
    }

    private fun enqueueUniqueWork() {
        val descriptionsUpdateRequest = dataFileManager.createOneTimeRequest(DataFileManager.descriptionsFile)
        // REPLACE cancels any one-time download still queued or running under the same name and
        // starts this request; each file has its own chain, so the two run independently.
        workManager.beginUniqueWork(descriptionsWorkName, ExistingWorkPolicy.REPLACE, descriptionsUpdateRequest).enqueue()
        val fuelUpdateRequest = dataFileManager.createOneTimeRequest(DataFileManager.fuelsFile)
        workManager.beginUniqueWork(fuelsWorkName, ExistingWorkPolicy.REPLACE, fuelUpdateRequest).enqueue()
    }
}
