/*
 * Drives the main screen's route and location dialogs against the directions, geocoding and file
 * servers the tests run against, then checks what RefuelingSettings stores and the station list
 * that StationDataManager emits next. Each test downloads both station files by running the
 * workers directly, places the device in Madrid and starts the main activity. Dialogs are opened
 * by tapping a panel button and idling the main looper. Results are awaited on the station subject
 * until a predicate holds, because lists computed for the old position or settings can come first.
 */
package com.dranotro.smartrefueling

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.dranotro.proguardrepackagedclasses.FillingStationsQueryResults
import com.dranotro.proguardrepackagedclasses.GeoUtils
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowGeocoder
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * The route and the location chosen in the controller panel's dialogs, with the directions and
 * geocoding of the stub server (stubs/with-server), and the station list that follows them.
 */
@RunWith(RobolectricTestRunner::class)
class RouteTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val component get() = (app as SmartRefuelingApplication).component

    /**
     * Closed in tearDown, so a config served by one test does not carry into the next.
     */
    private var remoteConfig: AutoCloseable? = null

    @After
    fun tearDown() {
        AppUser.closeScreens()
        remoteConfig?.close()
    }

    @Before
    fun setUp() {
        // A real WorkManager would run the workers on its own threads; the test manager keeps them
        // under the test's control.
        AppUser.useTestWorkManager()
        // A device without a geocoding service: addresses go to the web API.
        ShadowGeocoder.setIsPresent(false)
    }

    /** The main screen, once the station files are downloaded from the stub server. */
    private fun mainScreen(): FragmentActivity {
        // Remote config is activated before the downloads, so the workers read served values such
        // as the base_file_url the first test serves.
        runBlocking { component.getFirebaseRemoteConfigManager().fetchAndActivate() }
        // doWork is called directly inside runBlocking, so each file is fetched and written before
        // the loop moves on and both are in place before the main screen starts.
        for (dataFile in listOf(DataFileManager.descriptionsFile, DataFileManager.fuelsFile)) runBlocking {
            (TestListenableWorkerBuilder.from(app, component.getDataFileManager().createOneTimeRequest(dataFile))
                    .build() as DataFileDownloadWorker).doWork()
        }
        // A first position gives the main screen's query an origin without any location provider.
        component.getLocationTracker().handleNewCoordinates(MADRID)
        return AppUser.start(Intent(app, SmartRefuelingActivity::class.java)) as FragmentActivity
    }

    /** Taps [button] in the controller panel and gives the dialog it opens under [tag]. */
    private fun openDialog(main: FragmentActivity, button: Int, tag: String): AlertDialog {
        main.requireViewById<View>(button).performClick()
        // Runs the posted fragment transaction and shows the dialog; without this,
        // findFragmentByTag returns null and the cast throws.
        shadowOf(Looper.getMainLooper()).idle()
        return (main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog() as AlertDialog
    }

    /**
     * Blocks the test thread until the first emitted result that passes [until]; blockingFirst
     * throws if none comes within 30 seconds, which fails the test.
     */
    private fun results(until: (FillingStationsQueryResults) -> Boolean): FillingStationsQueryResults =
            component.getStationDataManager().stationsResultSubject.filter(until).timeout(30, TimeUnit.SECONDS).blockingFirst()

    private fun km(from: Coordinates, station: FillingStation) = km(from, station.latitude, station.longitude)

    private fun km(from: Coordinates, latitude: Double, longitude: Double) =
            GeoUtils.distanceKilometres(from.latitude, from.longitude, latitude, longitude)

    @Test
    fun routeKeepsOnlyTheStationsNearItInItsOrder() {
        // First every station within 100 km, to tell which of them lie near the route.
        remoteConfig = AppUser.serveRemoteConfig(mapOf("data_query_free_limits_max_distance" to 100,
                "base_file_url" to System.getProperty("stubs.server", "http://127.0.0.1:8765/") + "files/"))
        val main = mainScreen()
        // commit writes synchronously, so the new limits are stored before the next query can read
        // them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREF_MAX_DISTANCE", "100")
                .putString("PREF_SORT_CRITERION_ROUTE", "2").commit()
        // Alcalá lies about 30 km from the Madrid position, so waiting for a station within 2 km
        // of it skips lists computed under a smaller limit; each station is kept as fid and
        // position.
        val all = results { list -> list.stations.any { km(ALCALA, it) < 2 } }.stations.map { it.fid to LatLng(it.latitude, it.longitude) }

        val dialog = openDialog(main, R.id.addRouteButton, "PREF_ROUTE")
        // The origin is the tracked Madrid position, and the destination is Alcalá.
        dialog.requireViewById<CheckBox>(R.id.checkBoxCurrentLocationOrigin).isChecked = true
        dialog.requireViewById<AutoCompleteTextView>(R.id.editTextDestination).setText("Alcalá de Henares")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The route arrives from an asynchronous directions request, so the test idles until the
        // settings hold it.
        AppUser.idleUntil { component.getRefuelingSettings().route != null }

        val points = requireNotNull(component.getRefuelingSettings().route).getOverviewRoute()
        // Distance to the nearest vertex of the overview polyline, not to its segments, so it can
        // only overstate how far a point lies from the line.
        fun offRoute(at: LatLng) = points.minOf { GeoUtils.distanceKilometres(it.latitude, it.longitude, at.latitude, at.longitude) }
        val maxKm = component.getRefuelingSettings().maxRouteDistance
        // Ends on the first list that both reaches Alcalá and holds only stations within the route
        // limit, with 0.01 km of slack; a list from before the route was set fails the second
        // part.
        val onRoute = results { list ->
            list.stations.any { km(ALCALA, it) < 2 } && list.stations.all { offRoute(LatLng(it.latitude, it.longitude)) <= maxKm + 0.01 }
        }
        val kept = onRoute.stations.map { it.fid }.toSet()
        // Every station in the 100 km list that lies inside the limit by at least 0.01 km must be
        // kept, so the route filter drops none near the line.
        assertTrue(all.filter { offRoute(it.second) < maxKm - 0.01 }.all { it.first in kept })
        val along = onRoute.stations.map { it.distanceToRouteOrigin }
        // Stations come in order of distance along the route from its origin, so sorting the list
        // changes nothing.
        assertEquals(along.sorted(), along)
        // The first station lies nearer Madrid, the origin, and the last lies nearer Alcalá, the
        // destination.
        assertTrue(km(MADRID, onRoute.stationAt(0)) < km(ALCALA, onRoute.stationAt(0)))
        assertTrue(km(ALCALA, onRoute.stationAt(onRoute.size - 1)) < km(MADRID, onRoute.stationAt(onRoute.size - 1)))

        main.requireViewById<View>(R.id.removeRouteButton).performClick()
        // Removing the route leaves its stored JSON blank.
        assertTrue(component.getRefuelingSettings().routeJson.isBlank())
    }

    @Test
    fun eachRouteFieldKeepsItsOwnSuggestions() {
        val main = mainScreen()
        val dialog = openDialog(main, R.id.addRouteButton, "PREF_ROUTE")
        val origin = dialog.requireViewById<AutoCompleteTextView>(R.id.editTextOrigin)
        val destination = dialog.requireViewById<AutoCompleteTextView>(R.id.editTextDestination)
        // The origin's suggestion is picked after the destination's have come.
        origin.setText("Torrejón de Ardoz")
        // Suggestions load asynchronously, so the test waits for the origin's adapter to fill
        // before typing the destination.
        AppUser.idleUntil { origin.adapter.count > 0 }
        destination.setText("Alcalá de Henares")
        AppUser.idleUntil { destination.adapter.count > 0 }
        // The listener is called with position 0, as a tap on the first row would be; this happens
        // only after the destination's list has filled, which checks that the origin's adapter
        // still holds its own places.
        origin.onItemClickListener.onItemClick(null, null, 0, 0L)
        destination.onItemClickListener.onItemClick(null, null, 0, 0L)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppUser.idleUntil { component.getRefuelingSettings().route != null }

        // legs!! throws if the directions response has no legs; the first leg's start must be the
        // picked Torrejón suggestion, not a destination result.
        val start = requireNotNull(component.getRefuelingSettings().route).routes[0].legs!!.first().start_location
        assertTrue(km(TORREJON, start.lat, start.lng) < 2)
    }

    @Test
    fun addressTypedInGivesItsPointAndTheListFollows() {
        val main = mainScreen()
        val dialog = openDialog(main, R.id.locationButton, "PREF_LOCATION_TYPE")
        dialog.requireViewById<RadioButton>(R.id.locationTypeManualRadioButton).performClick()
        val field = dialog.requireViewById<AutoCompleteTextView>(R.id.addressAutoCompleteTextView)
        field.setText("Alcalá de Henares")
        // The stub geocoder's suggestion is picked.
        AppUser.idleUntil { field.adapter.count > 0 }
        field.onItemClickListener.onItemClick(null, null, 0, 0L)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // 1 is stored once a manual address is accepted; the failing cases in the next test leave
        // 0.
        assertEquals(1, component.getRefuelingSettings().locationType)
        // Every station within 5 km of Alcalá rules out a list still centred on Madrid, about 30
        // km away.
        val list = results { list -> list.size > 0 && list.stations.all { km(ALCALA, it) <= 5.0 } }
        // Each reported distance matches the distance from Alcalá within 0.01 km, so distances are
        // measured from the chosen address, not from the tracked position.
        assertTrue(list.stations.all { Math.abs(it.distance - km(ALCALA, it)) < 0.01 })
    }

    @Test
    fun emptyOrUnknownAddressShowsItsError() {
        val main = mainScreen()
        // The empty text and an address the geocoder cannot find must both end in the same
        // not-found toast.
        for (text in listOf("", "Xyzzy Qwerty")) {
            // Clearing recorded toasts makes the wait below see only this round's toast, not the
            // one left by the first round.
            ShadowToast.reset()
            val dialog = openDialog(main, R.id.locationButton, "PREF_LOCATION_TYPE")
            dialog.requireViewById<RadioButton>(R.id.locationTypeManualRadioButton).performClick()
            dialog.requireViewById<AutoCompleteTextView>(R.id.addressAutoCompleteTextView).setText(text)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppUser.idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.location_error_not_found) }
        }
        // Neither failure moves the location type away from 0.
        assertEquals(0, component.getRefuelingSettings().locationType)
    }

    companion object {
        /**
         * Central Madrid, Alcalá de Henares and Torrejón de Ardoz: the tracked position and the
         * places typed in the dialogs.
         */
        private val MADRID = Coordinates(40.4168, -3.7038)
        private val ALCALA = Coordinates(40.4818, -3.3643)
        private val TORREJON = Coordinates(40.4554, -3.4697)
    }
}
