/*
 * Checks the main screen's map end to end under Robolectric: each test puts the device in Madrid,
 * opens the main screen against the stub server through MainScreenUser, switches to the map where
 * needed, then reads markers, camera, polylines and the my-location dot from the StandInMap held
 * by the map view. Expected values come from the station data manager's current results, so the
 * map is compared with what the app itself loaded rather than with fixed lists. setUp must install
 * the test WorkManager before anything opens, and tearDown closes the screens and the
 * remote-config server that openMainScreen returned.
 */
package com.dranotro.smartrefueling

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotro.proguardrepackagedclasses.FillingStationsQueryResults
import com.dranotro.stubs.maps.StandInMap
import com.dranotro.stubs.maps.StandInMapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.SphericalUtil
import org.apache.commons.text.WordUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowGeocoder

/**
 * The map of the main screen over the map stand-in (stubs/): its markers for the served stations,
 * the way it leads to the list and back, the camera, the user's location and the route.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MapTest {
    private val app = RuntimeEnvironment.getApplication() as SmartRefuelingApplication
    /**
     * Set when the main screen opens and closed in tearDown; it stays null if a test fails before
     * that, hence the safe call.
     */
    private var remoteConfig: AutoCloseable? = null

    @Before
    fun setUp() {
        // Must come before openMainScreen, whose downloadStations asks for the WorkManager test
        // driver.
        AppUser.useTestWorkManager()
        // Every test starts at MADRID, the same point deviceAt uses by default.
        MainScreenUser.deviceAt(MADRID.latitude, MADRID.longitude)
    }

    @After
    fun tearDown() {
        AppUser.closeScreens()
        remoteConfig?.close()
    }

    private fun openMainScreen(): SmartRefuelingActivity =
        MainScreenUser.openMainScreen().let { (main, server) -> remoteConfig = server; main }

    private fun idle(millis: Long = 100) = MainScreenUser.idle(millis)

    private fun <T : Any> await(what: String, probe: () -> T?): T = MainScreenUser.await(what, probe)

    /**
     * The latest results the station data manager published; null until the first query has
     * finished.
     */
    private fun results(): FillingStationsQueryResults? = app.component.getStationDataManager().stationsResultSubject.value

    /**
     * Opens the navigation menu through the first ImageButton in the toolbar, then taps the map or
     * list button; any content other than "Map" means the list.
     */
    private fun switchTo(main: SmartRefuelingActivity, content: String) {
        val toolbar = main.requireViewById<ViewGroup>(R.id.topAppBar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // Half a second of looper time lets the menu open before its button is tapped.
        idle(500)
        main.requireViewById<View>(if (content == "Map") R.id.changeContentFragmentToMapButton
                else R.id.changeContentFragmentToListButton).performClick()
        idle()
    }

    private fun map(main: Activity): StandInMap = main.requireViewById<StandInMapView>(R.id.mapView).standInMap

    /** The markers, once there is one for each station in the current results. */
    private fun awaitMarkers(main: Activity, until: (List<Marker>) -> Boolean = { true }): List<Marker> =
        await("the markers") {
            val results = results()
            // Returns only when there are exactly as many markers as results and until agrees, so
            // a half-drawn set is never handed back; e.g. after the distance drops, until waits
            // for fewer markers than before.
            map(main).markers.takeIf { results != null && results.size > 0 && it.size == results.size && until(it) }
        }

    /**
     * Each marker's tag is its FillingStation; the cast throws for a marker with any other tag.
     */
    private val Marker.station get() = tag as FillingStation

    private fun rows(main: Activity): List<View> {
        val list = main.requireViewById<RecyclerView>(R.id.fillingStationsRecyclerView)
        // Only attached children with a title view count, so rows scrolled out of the RecyclerView
        // never appear here.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.fsItemTxtTitle) != null }
    }

    @Test
    fun theMarkersMatchTheServedStationsAndTheFilter() {
        // The user chose prices in the markers (a setting).
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PREF_PRICE_IN_MARKERS", true).commit()
        val main = openMainScreen()
        switchTo(main, "Map")
        val markers = awaitMarkers(main)
        val results = requireNotNull(results())
        // Same ids in the same order, so markers are added in result order.
        assertEquals(results.stations.map { it.fid }, markers.map { it.station.fid })
        val first = results.stationAt(0)
        // With sign "abc", best price 1.4567 and distance 0.8 the title must read "ABC - 1.457 €/l
        // - 0.80 km".
        assertEquals("%s - %.3f €/l - %.2f km".format(first.sign.uppercase(), first.bestPricePerLiter, first.distance),
                markers[0].title)
        // Prices show in the markers: each icon is a drawn label.
        assertTrue(markers.all { map(main).getIcon(it) is Bitmap })

        // A shorter maximum distance drops the far stations from the map.
        app.component.getRefuelingSettings().setMaxDistance(2)
        // The setting is in kilometres, so 2 is checked as 2_000 metres; the wait holds until the
        // marker set has shrunk.
        val near = awaitMarkers(main) { it.size < markers.size }
        assertTrue(near.all { SphericalUtil.computeDistanceBetween(it.position, MADRID) <= 2_000.0 })

        // Without prices the markers are the plain station markers in their price colour.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PREF_PRICE_IN_MARKERS", false).commit()
        // Waits until the markers are rebuilt with drawable resource ids as icons after the
        // preference change.
        val plain = awaitMarkers(main) { all -> all.all { map(main).getIcon(it) is Int } }
        val style = app.component.getFillingStationStyle()
        val thresholds = requireNotNull(results()).priceThresholds
        // Each icon must be the drawable the style gives for the price band that the results'
        // thresholds assign to the station's best price.
        assertTrue(plain.all { map(main).getIcon(it) == style.stationMarkerDrawable(thresholds.classify(it.station.bestPricePerLiter)) })
    }

    /** Taps [marker] and its info window; gives the list row then selected, which is the marker's station. */
    private fun selectByInfoWindow(main: Activity, marker: Marker): View {
        // The marker tap opens its info window, and tapping the window selects the station in the
        // list.
        map(main).tapMarker(marker)
        map(main).tapInfoWindow()
        idle()
        // Waits for some row to be selected, then requires its title to be the marker's sign in
        // upper case.
        val row = await("the selected row") { rows(main).firstOrNull { it.isSelected } }
        assertEquals(marker.station.sign.uppercase(), row.requireViewById<TextView>(R.id.fsItemTxtTitle).text.toString())
        return row
    }

    @Test
    fun tappingAnInfoWindowSelectsThatStationInTheList() {
        val main = openMainScreen()
        switchTo(main, "Map")
        // The fourth marker, so the selection is not simply the first row; at least four stations
        // must be served.
        val row = selectByInfoWindow(main, awaitMarkers(main)[3])
        // The selected row shows its extra section, and no other row stays selected.
        assertEquals(View.VISIBLE, row.requireViewById<View>(R.id.fsItemLayoutExtra).visibility)
        assertEquals(1, rows(main).count { it.isSelected })
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp-land")
    fun inTwoPanesAnInfoWindowSelectsTheStationInTheListBeside() {
        // The wide landscape configuration shows map and list together, so no switch is made and
        // the map view must still be present.
        val main = openMainScreen()
        selectByInfoWindow(main, awaitMarkers(main)[2])
        assertNotNull(main.findViewById(R.id.mapView))
    }

    @Test
    fun showOnMapFromAListRowFocusesItsMarker() {
        val main = openMainScreen()
        // Waits for at least three attached rows and uses the third.
        val row = await("rows") { rows(main).takeIf { it.size > 2 } }[2]
        val name = row.requireViewById<TextView>(R.id.fsItemTxtTitle).text.toString()
        row.requireViewById<View>(R.id.btnFSItemGoToMap).performClick()
        idle()
        awaitMarkers(main)
        // The marker whose info window is open; its title begins with the row's title and " - ".
        val focused = await("the focused marker") { map(main).infoWindowMarker }
        assertTrue(focused.title!!.startsWith("$name - "))
        assertTrue(focused.isVisible)
        val camera = map(main).cameraPosition
        // The camera centres on the marker to within 1e-6 degrees, at zoom 15.
        assertEquals(focused.position.latitude, camera.target.latitude, 1e-6)
        assertEquals(focused.position.longitude, camera.target.longitude, 1e-6)
        assertEquals(15f, camera.zoom)
    }

    @Test
    fun theCameraFitsTheResultsAndTheUserIsOnTheMap() {
        val main = openMainScreen()
        switchTo(main, "Map")
        val markers = awaitMarkers(main)
        // Waits until the visible area holds every marker; the device's own point must then lie
        // inside as well.
        val visible = await("the camera on the results") {
            map(main).visibleBounds.takeIf { bounds -> markers.all { bounds.contains(it.position) } }
        }
        assertTrue(visible.contains(MADRID))
        // The dot follows the location simulated in setUp.
        val me = requireNotNull(map(main).myLocation)
        assertEquals(MADRID.latitude, me.latitude, 1e-6)
        assertEquals(MADRID.longitude, me.longitude, 1e-6)
    }

    @Test
    fun anActiveRouteIsDrawnAndTheCameraTakesItIn() {
        // Makes Geocoder.isPresent() report false for this test.
        ShadowGeocoder.setIsPresent(false)
        val main = openMainScreen()
        switchTo(main, "Map")
        awaitMarkers(main)
        // The route is added in the panel's dialog while the map shows.
        main.requireViewById<View>(R.id.addRouteButton).performClick()
        idle()
        // The route dialog is found by its fragment tag PREF_ROUTE; the cast throws unless it
        // shows an androidx AlertDialog.
        val dialog = (main.supportFragmentManager.findFragmentByTag("PREF_ROUTE") as DialogFragment).requireDialog() as AlertDialog
        dialog.requireViewById<CheckBox>(R.id.checkBoxCurrentLocationOrigin).isChecked = true
        dialog.requireViewById<AutoCompleteTextView>(R.id.editTextDestination).setText("Alcalá de Henares")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The route appears in the settings once fetched, and the map must then hold exactly one
        // polyline.
        val route = await("the route") { app.component.getRefuelingSettings().route }
        val polyline = await("its line") { map(main).polylines.singleOrNull() }
        // The line carries every point of the route, in the route colour.
        assertEquals(route.getFullRoute(), polyline.points)
        assertEquals(ContextCompat.getColor(app, R.color.route_color), polyline.color)
        // The end of the first route's last leg must come into view.
        val end = LatLng(route.routes[0].legs!!.last().end_location.lat, route.routes[0].legs!!.last().end_location.lng)
        await("the camera on the route") { map(main).visibleBounds.takeIf { it.contains(end) } }
        // The toolbar names the two ends, cut to fit 40 letters.
        val (from, to) = main.supportActionBar!!.subtitle!!.split(" \u2192 ")
        val leg = route.routes[0].legs!!
        assertTrue(WordUtils.capitalizeFully(leg.first().start_address).startsWith(from))
        assertTrue(WordUtils.capitalizeFully(leg.last().end_address).startsWith(to))
        assertTrue(from.length + to.length <= 40)
    }

    @Test
    fun theSliderLeavesOnlyTheCheapestMarkers() {
        val main = openMainScreen()
        switchTo(main, "Map")
        val markers = awaitMarkers(main) { it.size > 2 }
        val slider = main.requireViewById<SeekBar>(R.id.numResultsSeekBar)
        // Progress p shows p + 1 markers: with 10 markers max is 9, and stepping down until
        // progress is at most 5 leaves the first 6 visible.
        assertEquals(markers.size - 1, slider.max)
        assertTrue(markers.all { it.isVisible })
        // The user steps the slider down, leaving a few stations.
        while (slider.progress > markers.size / 2) {
            // Key events move the slider as a user's keyboard would, one press per round.
            slider.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        }
        val shown = slider.progress + 1
        // The visible markers must form a prefix, the rest hidden.
        assertEquals(List(shown) { true } + List(markers.size - shown) { false }, markers.map { it.isVisible })
        val prices = markers.map { it.station.bestPricePerLiter }
        // Markers are in ascending best price, so that prefix holds the cheapest stations.
        assertEquals(prices.sorted(), prices)
    }

    @Test
    fun aLongPressPutsTheLocationThereAndTheDotOffersToGoBack() {
        val main = openMainScreen()
        switchTo(main, "Map")
        awaitMarkers(main)
        val settings = app.component.getRefuelingSettings()
        // ALCALA lies about 30 km from MADRID, so the stations around it differ from those at the
        // start.
        map(main).longPressMap(ALCALA)
        // A long press sets locationType to 1 with manualCoordinates at the pressed point,
        // compared here exactly.
        await("the location at the press") { settings.manualCoordinates.takeIf { settings.locationType == 1 } }
                .let { assertEquals(ALCALA, LatLng(it.latitude, it.longitude)) }
        // No geocoder knows the point: it is named by its coordinates, and the stations follow it.
        assertEquals("40.481800, -3.364300", settings.manualLocationDescription)
        // Waits until every new marker lies within 5 km of the pressed point.
        awaitMarkers(main) { markers -> markers.all { SphericalUtil.computeDistanceBetween(it.position, ALCALA) <= 5_000.0 } }

        // The dot moves to the manual location; the latitude must match the press exactly.
        val me = await("the dot at the location") { map(main).myLocation?.takeIf { it.latitude == ALCALA.latitude } }
        assertEquals(ALCALA.longitude, me.longitude, 1e-6)
        map(main).tapMyLocation()
        idle()
        // The sheet's fragment tag is LocationTypeDialog's simple class name.
        val sheet = main.supportFragmentManager.findFragmentByTag(LocationTypeDialog::class.simpleName) as LocationTypeDialog
        val reset = sheet.requireView().requireViewById<View>(R.id.button)
        // The reset button shows while a manual location is set; tapping it returns locationType
        // to 0 and the dot to the device at MADRID.
        assertEquals(View.VISIBLE, reset.visibility)
        reset.performClick()
        assertEquals(0, settings.locationType)
        await("the dot back at the device") { map(main).myLocation?.takeIf { it.latitude == MADRID.latitude } }
    }

    companion object {
        /**
         * MADRID is deviceAt's default point; ALCALA is the long-press target.
         */
        private val MADRID = LatLng(40.4168, -3.7038)
        private val ALCALA = LatLng(40.4818, -3.3643)
    }
}
