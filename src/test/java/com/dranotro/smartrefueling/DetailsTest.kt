/*
 * Runs the station screens under Robolectric on station data fetched through the app's own
 * download worker, then checks what the details screen, the history screen and the main map show
 * for the first listed station. Every test starts from listAroundMadrid, which activates remote
 * config, runs DataFileDownloadWorker.doWork inline for the descriptions and fuels files, sets a
 * location and blocks until the station manager publishes a non-empty result. open builds each
 * screen's launching intent from that result, so the screens get the same first station and price
 * thresholds that the assertions read back.
 */
package com.dranotro.smartrefueling

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.dranotro.proguardrepackagedclasses.FillingStationsQueryResults
import com.github.mikephil.charting.charts.LineChart
import com.dranotro.stubs.maps.StandInMapView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * A station of the list, from the files that the stub server serves (stubs/with-server): its
 * details, its price history, and the way from its details back to the map.
 */
@RunWith(RobolectricTestRunner::class)
class DetailsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the application's component at that moment; the cast throws if
     * the test application is not a SmartRefuelingApplication.
     */
    private val component get() = (app as SmartRefuelingApplication).component

    @Before
    fun setUp() {
        // Runs before every test, ahead of any worker builder or screen that reaches WorkManager.
        AppUser.useTestWorkManager()
    }

    /** Downloads the station files from the stub server and gives the list around Madrid. */
    private fun listAroundMadrid(): FillingStationsQueryResults {
        // Blocking, so the activated values are in place before the download requests are built.
        runBlocking { component.getFirebaseRemoteConfigManager().fetchAndActivate() }
        // Each worker is built with TestListenableWorkerBuilder and its doWork awaited inside
        // runBlocking, so both files are handled before the location is set.
        for (dataFile in listOf(DataFileManager.descriptionsFile, DataFileManager.fuelsFile)) runBlocking {
            (TestListenableWorkerBuilder.from(app, component.getDataFileManager().createOneTimeRequest(dataFile))
                    .build() as DataFileDownloadWorker).doWork()
        }
        // Coordinates near central Madrid.
        component.getLocationTracker().handleNewCoordinates(Coordinates(40.4168, -3.7038))
        // Skips empty results. timeout makes blockingFirst throw if no station arrives within 30
        // seconds, instead of hanging the test.
        return component.getStationDataManager().stationsResultSubject
                .filter { it.size > 0 }.timeout(30, TimeUnit.SECONDS).blockingFirst()
    }

    /**
     * Both screens read the same two extras: the result's first station wrapped as
     * FillingStationParcelable, and the result's price thresholds.
     */
    private fun open(screen: Class<out Activity>, list: FillingStationsQueryResults): Activity =
            AppUser.start(Intent(app, screen)
                    .putExtra("fillingStationParcelableWrapper", FillingStationParcelable(list.stationAt(0)))
                    .putExtra("fuelPriceMetrics", list.priceThresholds))

    private fun checkBox(screen: Activity, label: String): CheckBox {
        val found = ArrayList<View>()
        // findViewsWithText matches case-insensitive substrings of the label, so the views it
        // finds are narrowed below.
        screen.window.decorView.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT)
        // Keeps only CheckBox views whose text equals the label exactly; single throws if no box
        // or more than one box matches.
        return found.filterIsInstance<CheckBox>().single { it.text.toString() == label }
    }

    @Test
    fun detailsShowTheServedPrice() {
        val list = listAroundMadrid()
        val station = list.stationAt(0)
        val details = open(FillingStationDetailsActivity::class.java, list)
        // Column 0 of the station's price matrix, for the fuel the settings currently name. The
        // screen must show it with three decimals in the default locale, followed by the unit
        // string.
        val price = station.fuelPricesMatrix.getPrice(FuelType.fromFuelName(component.getRefuelingSettings().fuelName).index, 0)
        assertEquals(String.format(Locale.getDefault(), "%.3f", price) + " " + app.getString(R.string.cost_per_volume_unit),
                details.requireViewById<TextView>(R.id.priceText).text.toString())
        assertEquals(station.sign, details.requireViewById<TextView>(R.id.signText).text.toString())
        // The address text only has to contain the postcode, not equal it.
        assertTrue(details.requireViewById<TextView>(R.id.addressText).text.contains(station.postcode.toString()))
    }

    @Test
    fun historyShowsTheServedPointsPerFuel() {
        val list = listAroundMadrid()
        val station = list.stationAt(0)
        val history = open(FillingStationHistoricalActivity::class.java, list)
        // The screen enqueued the download of the history; the device is online.
        val driver = requireNotNull(WorkManagerTestInitHelper.getTestDriver(app))
        // Every download tagged with the worker's class name gets its constraints marked met, so
        // WorkManager can run it.
        WorkManager.getInstance(app).getWorkInfosByTag(DataFileDownloadWorker::class.java.name).get()
                .forEach { driver.setAllConstraintsMet(it.id) }
        val chart = history.requireViewById<LineChart>(R.id.chart)
        // The chart has data only after the history download has run and been read.
        AppUser.idleUntil { chart.data != null }
        // The history the server holds for this station is what the chart is checked against.
        val served = AppUser.servedHistory(station.fid)
        // Every fuel with history gets a box; checking them all draws a line per fuel.
        val fuels = (0 until FuelType.getCount()).filter { served.fuelPrices.getPrices(it) != null }
        // checkBox throws unless exactly one box carries each fuel's name.
        val checkBoxes = fuels.map { checkBox(history, FuelType.fromIndex(it).fuelName) }
        assertTrue(checkBoxes.all { it.visibility == View.VISIBLE })
        checkBoxes.forEach { it.isChecked = true }
        // Read after every box is checked, so there is one data set per fuel, in the same order as
        // fuels.
        val lines = requireNotNull(chart.data).dataSets
        assertEquals(fuels.map { FuelType.fromIndex(it).fuelName }, lines.map { it.label })
        for ((line, fuel) in lines.zip(fuels)) {
            val prices = served.fuelPrices.getPrices(fuel)!!
            // The served points, then the station's current price.
            assertEquals(prices.size + 1, line.entryCount)
            // Each point is compared with a tolerance of 0.0001, because the chart stores floats.
            for (i in prices.indices) assertEquals(prices[i], line.getEntryForIndex(i).y, 0.0001f)
            // The extra entry at index prices.size must equal column 0 of the station's current
            // price matrix for that fuel.
            assertEquals(station.fuelPricesMatrix.getPrice(fuel, 0), line.getEntryForIndex(prices.size).y, 0.0001f)
        }
    }

    @Test
    fun goToMapFocusesTheStation() {
        val list = listAroundMadrid()
        val station = list.stationAt(0)
        val details = open(FillingStationDetailsActivity::class.java, list)
        // Robolectric records the started intent instead of launching it, so the main screen is
        // taken from the shadow and started by hand.
        details.requireViewById<View>(R.id.gotoMapButton).performClick()
        val main = AppUser.start(requireNotNull(shadowOf(details).nextStartedActivity))
        // The map shows, with the station's marker chosen (its info window open) and in view.
        AppUser.idleUntil {
            // The as? casts make the probe return false rather than throw while the map view is
            // absent or not yet a StandInMapView.
            val map = (main.findViewById<View>(R.id.mapView) as? StandInMapView)?.standInMap
            val marker = map?.infoWindowMarker
            (marker?.tag as? FillingStation)?.fid == station.fid && map.visibleBounds.contains(marker.position)
        }
    }
}
