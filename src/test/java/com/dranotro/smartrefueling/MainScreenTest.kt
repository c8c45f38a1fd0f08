/*
 * Drives the main screen end to end under Robolectric. A phone-sized screen is the default, and a
 * wide landscape one is used for the two-pane tests. Each test places the device through
 * MainScreenUser.deviceAt and opens the app with remote config values through openMainScreen,
 * which keeps the returned server for tearDown to close. The tests then act only through views:
 * taps on views found by text, the drawer opened with the toolbar button and animated by drawing
 * frames, and list dialogs found by fragment tag. Asynchronous results are awaited with probes
 * that return null until ready. Device-side effects are read from Robolectric shadows: registered
 * location requests, started activities, toasts and MobileAds log lines.
 */
package com.dranotro.smartrefueling

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.github.mikephil.charting.charts.LineChart
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import com.iabtcf.encoder.TCStringEncoder
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * The main screen, opened from the launcher against the stub server: the station list and its
 * rows, the controller panel in the drawer, the list/map switch, location, the maps app chooser,
 * sharing, the banners and the rating prompt.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication() as SmartRefuelingApplication
    private var remoteConfig: AutoCloseable? = null
    /**
     * A getter, so each use asks the application for its LocationManager.
     */
    private val locationManager get() = app.getSystemService(LocationManager::class.java)!!

    @Before
    fun setUp() {
        AppUser.useTestWorkManager()
    }

    @After
    fun tearDown() {
        // Closes the screens the test opened, then the config server openMainScreen kept, if any.
        AppUser.closeScreens()
        remoteConfig?.close()
    }

    /**
     * Permission granted and location on by default; tests pass false to start from a refusal or
     * with location off.
     */
    private fun deviceInMadrid(permission: Boolean = true, locationOn: Boolean = true) =
        MainScreenUser.deviceAt(permission = permission, locationOn = locationOn)

    private fun openMainScreen(values: Map<String, Any> = emptyMap(), adsConsent: Boolean = false): SmartRefuelingActivity =
        MainScreenUser.openMainScreen(values, adsConsent).let { (main, server) -> remoteConfig = server; main }

    private fun idle(millis: Long = 100) = MainScreenUser.idle(millis)

    /**
     * The probe returns null until what it waits for exists; await returns its first non-null
     * value.
     */
    private fun <T : Any> await(what: String, probe: () -> T?): T = MainScreenUser.await(what, probe)

    private fun list(main: Activity): RecyclerView = main.requireViewById(R.id.fillingStationsRecyclerView)

    /** The station rows on screen, once [until] holds for them. */
    private fun awaitRows(main: Activity, until: (List<View>) -> Boolean = { it.isNotEmpty() }): List<View> =
        await("station rows") {
            // Looked up on every probe rather than captured, because the view can change between
            // calls.
            val list = list(main)
            val rows = (0 until list.childCount).map { list.getChildAt(it) }
                    .filter { it.findViewById<View>(R.id.fsItemTxtTitle) != null }
            // takeIf turns an unmet condition into null, so await keeps probing.
            rows.takeIf(until)
        }

    private fun text(row: View, id: Int): String = row.findViewById<TextView>(id).text.toString()
    private fun price(row: View): Double = text(row, R.id.fsItemTxtFuelPrice).toDouble()
    /**
     * Removes the " km" suffix before parsing: "1.7 km" gives 1.7.
     */
    private fun distanceKm(row: View): Double = text(row, R.id.fsItemTxtDistance).removeSuffix(" km").toDouble()
    private fun title(row: View): String = text(row, R.id.fsItemTxtTitle)

    private fun texts(view: View): List<String> = AppUser.texts(view)

    /** Taps the view that shows [text] (or its clickable parent) under [root]. */
    private fun tap(root: View, text: String) {
        // Depth-first search in child order. It skips invisible views together with their whole
        // subtree and returns the first TextView whose text equals the target exactly.
        fun find(view: View): View? {
            if (view.visibility != View.VISIBLE) return null
            if (view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        var view: View? = requireNotNull(find(root)) { "Nothing shows \"$text\"" }
        // Climbs to the nearest clickable ancestor, because the view showing the text need not be
        // the one that takes the click; fails if no ancestor is clickable.
        while (view != null && !view.isClickable) view = view.parent as? View
        requireNotNull(view) { "Nothing clickable shows \"$text\"" }.performClick()
        idle()
    }

    /** Opens the drawer with the toolbar's button and taps [text] in the controller panel. */
    private fun tapInPanel(main: SmartRefuelingActivity, text: String) {
        openDrawer(main)
        tap(main.requireViewById(R.id.controllerContainer), text)
    }

    private fun openDrawer(main: SmartRefuelingActivity) {
        val toolbar = main.requireViewById<ViewGroup>(R.id.topAppBar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        frames(main)
    }

    /** Lets the screen draw its frames for [millis], so that animations (the drawer's slide) run. */
    private fun frames(main: Activity, millis: Long = 600) {
        val root = main.window.decorView
        // A 1 by 1 bitmap is enough to draw into; drawing the decor view at each step lets
        // animations driven by drawing advance.
        val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888))
        // With the default 600 ms, 600 / 16 gives 37 steps of idle and draw.
        repeat((millis / 16).toInt()) {
            idle(16)
            root.draw(canvas)
        }
    }

    /**
     * Waits until the dialog fragment with this tag has created its dialog, then returns that
     * dialog's window root for tap.
     */
    private fun dialogRoot(main: SmartRefuelingActivity, tag: String): View =
        await("dialog $tag") { (main.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog }
                .window!!.decorView

    /** Picks [entry] in the list dialog that a preference button of the panel opened. */
    private fun pickInListDialog(main: SmartRefuelingActivity, key: String, entry: String) {
        // The list dialog is found under the preference key used as its fragment tag.
        val dialog = await("list dialog") {
            (main.supportFragmentManager.findFragmentByTag(key) as? DialogFragment)?.dialog as? AlertDialog
        }
        val listView = dialog.listView
        // Matches on each adapter item's toString; first throws if no entry has that text.
        val position = (0 until listView.adapter.count).first { listView.adapter.getItem(it).toString() == entry }
        listView.performItemClick(listView.adapter.getView(position, null, listView), position, position.toLong())
        idle()
    }

    /** Whether the app asks the device for location updates. */
    private fun tracking(): Boolean = shadowOf(locationManager).let {
        // Either kind of registration counts as tracking; both lists empty means no updates are
        // requested.
        it.locationUpdatePendingIntents.isNotEmpty() || it.locationUpdateListeners.isNotEmpty()
    }

    /** Installs an app whose [component] handles [filter]. */
    private fun install(component: ComponentName, filter: IntentFilter) {
        // Implicit activity intents resolve only against filters that carry CATEGORY_DEFAULT, so
        // every installed filter gets it.
        filter.addCategory(Intent.CATEGORY_DEFAULT)
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, filter)
    }

    private fun installMessenger() = install(ComponentName("com.example.messenger", "com.example.messenger.ShareActivity"),
            IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/plain") })

    /**
     * Checks the activity first, then the application, since an intent may be started from either
     * context.
     */
    private fun startedActivity(main: Activity): Intent? =
        shadowOf(main).nextStartedActivity ?: shadowOf(app).nextStartedActivity

    // ---- The list ----

    @Test
    fun stationsAppearCheapestFirstForTheChosenFuel() {
        deviceInMadrid()
        val main = openMainScreen()
        // The toolbar title names the chosen fuel.
        assertEquals("Gasolina 95", main.supportActionBar!!.title)
        val prices = awaitRows(main) { it.size >= 3 }.map(::price)
        assertEquals(prices.sorted(), prices)

        tapInPanel(main, "Fuel")
        pickInListDialog(main, "PREF_FUEL_NAME", "Diesel")
        assertEquals("Diesel", main.supportActionBar!!.title)
        // The list follows: the first row's headline price is its Diesel price, cheapest first.
        val first = awaitRows(main) { rows -> rows.size >= 3 && rows.map(::price).let { it == it.sorted() } }.first()
        first.performClick()
        idle()
        // Fuel rows are looked up by the names fsItemTableRowFuel0 to fsItemTableRowFuel10; the
        // one whose first text is Diesel holds its price as its second text.
        val dieselRow = (0..10).map { first.findViewById<View>(resources("fsItemTableRowFuel$it")) }
                .first { texts(it).firstOrNull() == "Diesel" }
        // The expanded Diesel price must match the row's headline price, formatted the same way.
        assertEquals("%.3f €/l".format(price(first)), texts(dieselRow)[1])
    }

    private fun resources(name: String): Int = app.resources.getIdentifier(name, "id", app.packageName)

    @Test
    fun aTapExpandsTheStationsFuelPrices() {
        deviceInMadrid()
        val main = openMainScreen()
        val row = awaitRows(main).first()
        assertEquals(View.GONE, row.requireViewById<View>(R.id.fsItemLayoutExtra).visibility)
        row.performClick()
        idle()
        val expanded = awaitRows(main).first()
        assertEquals(title(row), title(expanded))
        assertEquals(View.VISIBLE, expanded.requireViewById<View>(R.id.fsItemLayoutExtra).visibility)
        // The table names each fuel the station sells, Gasolina 95 at the headline price.
        val table = texts(expanded.requireViewById(R.id.fsItemLayoutExtra))
        assertTrue(table.toString(), table.contains("Gasolina 95"))
        // The price is the text that follows the fuel's name in the table's text order.
        assertEquals("%.3f €/l".format(price(expanded)), table[table.indexOf("Gasolina 95") + 1])
        expanded.performClick()
        idle()
        assertEquals(View.GONE, awaitRows(main).first().requireViewById<View>(R.id.fsItemLayoutExtra).visibility)
    }

    @Test
    fun aNewMaximumDistanceDropsTheFarOnes() {
        deviceInMadrid()
        val main = openMainScreen()
        // Waits until some row lies beyond 2 km, so that their removal can be seen.
        awaitRows(main) { rows -> rows.any { distanceKm(it) > 2.0 } }
        val before = list(main).adapter!!.itemCount
        tapInPanel(main, "Maximum distance")
        // The option is tapped in the dialog tagged with the preference key.
        tap(dialogRoot(main, "PREF_MAX_DISTANCE"), "2 km")
        val rows = awaitRows(main) { rows -> rows.all { distanceKm(it) <= 2.0 } }
        assertTrue(rows.isNotEmpty())
        // The adapter's item count, not just the rows on screen, shows that stations were dropped.
        assertTrue(list(main).adapter!!.itemCount < before)
        // The panel shows the new limit.
        openDrawer(main)
        assertTrue(texts(main.requireViewById(R.id.controllerContainer)).contains("2 km"))
    }

    @Test
    fun sortingByDistanceOrdersTheStationsByDistance() {
        deviceInMadrid()
        val main = openMainScreen()
        awaitRows(main) { it.size >= 3 }
        tapInPanel(main, "Sort by")
        pickInListDialog(main, "PREF_SORT_CRITERION_STANDARD", "Distance")
        val distances = awaitRows(main) { rows -> rows.size >= 3 && rows.map(::distanceKm).let { it == it.sorted() } }
                .map(::distanceKm)
        assertEquals(distances.sorted(), distances)
    }

    @Test
    fun privateStationsAndOldPricesGoWhenTheUserSaysSo() {
        deviceInMadrid()
        // A wider default distance brings in more stations, so each filter has some to remove.
        val main = openMainScreen(mapOf("data_query_defaults_max_distance" to 50))
        awaitRows(main) { it.size >= 3 }
        val all = list(main).adapter!!.itemCount
        tapInPanel(main, "Show stations for customers only")
        // Waits for the count to drop below the full list's count.
        val public = await("fewer stations") { list(main).adapter!!.itemCount.takeIf { it < all } }
        assertTrue(awaitRows(main).none { text(it, R.id.fsItemTxtAllowedClients).contains("customers only") })
        tapInPanel(main, "Prices no older than")
        pickInListDialog(main, "PREF_MAX_AGE", "1 day")
        await("only recent prices") { list(main).adapter!!.itemCount.takeIf { it < public } }
        // A one-day age limit leaves only prices dated Today or Yesterday.
        assertTrue(awaitRows(main).all { text(it, R.id.fsItemTxtFuelDate) in listOf("Today", "Yesterday") })
    }

    @Test
    fun discountsApplyWhileTheSwitchIsOn() {
        deviceInMadrid()
        // A 20-cent discount for every brand, stored before the screen opens, so the first row
        // shows it.
        com.dranotro.proguardrepackagedclasses.DiscountsRepository(app).add(FillingStationsDiscount(
                "Card 20c", 20f, 0f, false, FillingStation.Brand.entries.toSet()))
        val main = openMainScreen()
        assertEquals("Card 20c", text(awaitRows(main).first(), R.id.fsItemTxtDiscount))
        val discounted = price(awaitRows(main).first())
        // Tapping the switch turns the discounts off.
        tapInPanel(main, "Apply my discounts")
        val plain = awaitRows(main) { rows -> rows.first().requireViewById<View>(R.id.fsItemTxtDiscount).visibility == View.GONE }
        // Without the discount, the price is 0.20 higher. The 0.0015 tolerance covers the
        // three-decimal rounding of both shown prices.
        assertEquals(discounted + 0.2, price(plain.first()), 0.0015)
    }

    @Test
    fun withNoStationInRangeTheListSaysSo() {
        deviceInMadrid()
        // Moves the device to 40.0, -12.0, where no station is within range.
        MainScreenUser.deviceAt(40.0, -12.0)
        val main = openMainScreen()
        // Waits for the first published result; the empty message follows it.
        await("the list's answer") { app.component.getStationDataManager().stationsResultSubject.value }
        idle()
        // The list shows nothing but the empty message.
        assertEquals(listOf(main.getString(R.string.filling_stations_list_empty)), texts(list(main)))
    }

    // ---- The screen ----

    @Test
    fun theSwitchInThePanelShowsTheMapOrTheListAndIsRemembered() {
        deviceInMadrid()
        val main = openMainScreen()
        awaitRows(main)
        tapInPanel(main, "Map")
        assertNotNull(main.findViewById(R.id.mapView))
        assertNull(main.findViewById(R.id.fillingStationsRecyclerView))
        tapInPanel(main, "List")
        assertNull(main.findViewById(R.id.mapView))
        awaitRows(main)
        tapInPanel(main, "Map")
        // The next start opens on the map.
        val again = AppUser.start(Intent(app, SmartRefuelingActivity::class.java)) as SmartRefuelingActivity
        assertNotNull(again.findViewById(R.id.mapView))
        assertNull(again.findViewById(R.id.fillingStationsRecyclerView))
    }

    @Test
    fun theDrawerOpensFromTheToolbarAndBackClosesItFirst() {
        deviceInMadrid()
        val main = openMainScreen()
        val drawer = main.requireViewById<DrawerLayout>(R.id.drawerLayout)
        openDrawer(main)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // Back with the drawer open closes the drawer instead of finishing the screen; frames lets
        // the closing slide run.
        main.onBackPressed()
        frames(main)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(main.isFinishing)
    }

    @Test
    fun theFaqMenuItemOpensTheFaq() {
        deviceInMadrid()
        val main = openMainScreen()
        shadowOf(main).clickMenuItem(R.id.menu_faq)
        assertEquals(FAQActivity::class.java.name, startedActivity(main)?.component?.className)
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp-land")
    fun twoPanesShowTheListBesideTheMapWithoutTheSwitch() {
        deviceInMadrid()
        val main = openMainScreen()
        awaitRows(main)
        assertNotNull(main.findViewById(R.id.mapView))
        assertNotNull(main.findViewById(R.id.historicalContainer))
        openDrawer(main)
        // In two panes the panel has no list/map switch.
        assertNull(main.findViewById(R.id.changeContentFragmentToMapButton))
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp-land")
    fun twoPanesShowTheHistoryOfTheLastStationTappedBeside() {
        deviceInMadrid()
        val main = openMainScreen()
        val work = WorkManager.getInstance(app)
        // The ids of every download tagged with the worker's class name, in any state.
        fun queued() = work.getWorkInfosByTag(DataFileDownloadWorker::class.java.name).get().map { it.id }.toSet()
        // The history of one station, then of the next, is asked for before either download runs.
        val downloads = (0..1).map { index ->
            val before = queued()
            // Expands row index and presses its history button. The set difference picks out the
            // one download that this press queued, and single fails unless exactly one was queued.
            awaitRows(main)[index].performClick()
            idle()
            awaitRows(main)[index].requireViewById<View>(R.id.btnFSItemOpenHistorical).performClick()
            idle()
            (queued() - before).single()
        }
        assertEquals(View.VISIBLE, main.requireViewById<View>(R.id.historicalContainer).visibility)
        // The device goes online; the second station's download ends first.
        val driver = requireNotNull(WorkManagerTestInitHelper.getTestDriver(app))
        // Released in reverse, so the second station's download finishes first; the chart must
        // still end on the second station, the last one tapped.
        for (download in downloads.reversed()) {
            driver.setAllConstraintsMet(download)
            // Waits for this download to succeed before the next one is released.
            await("the download") { work.getWorkInfoById(download).get()!!.state.takeIf { it == WorkInfo.State.SUCCEEDED } }
            // The downloaded file is read, and its history handed on.
            repeat(20) { idle(); Thread.sleep(10) }
        }

        // Index 1 is the second station tapped.
        val station = app.component.getStationDataManager().stationsResultSubject.value!!.stationAt(1)
        val prices = AppUser.servedHistory(station.fid).fuelPrices.getPrices(FuelType.fromFuelName(app.component.getRefuelingSettings().fuelName).index)!!
        val chart = main.requireViewById<LineChart>(R.id.chart)
        AppUser.idleUntil { chart.data != null }
        val line = chart.data.dataSets.single()
        // The chart has a single line, for the chosen fuel, and its points must equal the served
        // ones in order.
        assertEquals(prices.toList(), prices.indices.map { line.getEntryForIndex(it).y })
    }

    // ---- Location ----

    @Test
    fun aRefusedPermissionLeavesTrackingOffAndAGrantedOneStartsIt() {
        deviceInMadrid(permission = false)
        val main = openMainScreen()
        // lastRequestedPermission stays null until the screen asks.
        val request = await("the permission request") { shadowOf(main).lastRequestedPermission }
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // Answers with every requested permission denied.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        assertFalse(tracking())

        // An address, then the current location again: the app asks once more.
        app.component.getRefuelingSettings().setManualLocation(Coordinates(41.3874, 2.1686), "Plaça de Catalunya")
        app.component.getRefuelingSettings().resetManualLocation()
        val again = await("the permission asked again") { shadowOf(main).lastRequestedPermission.takeIf { it !== request } }
        // Granted on the shadow before the result is delivered, so the screen's permission check
        // after the result passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        main.onRequestPermissionsResult(again.requestCode, again.requestedPermissions,
                IntArray(again.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        await("tracking") { tracking().takeIf { it } }
    }

    @Test
    fun withLocationOffTheAppAsksToTurnItOnAndTracksOnceItIs() {
        deviceInMadrid(locationOn = false)
        val main = openMainScreen()
        // With location off, the screen starts the location settings for a result.
        val resolution = await("the location settings prompt") { shadowOf(main).nextStartedActivityForResult }
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, resolution.intent.action)
        assertFalse(tracking())
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // The result is delivered only after location and the network provider are on.
        shadowOf(main).receiveResult(resolution.intent, Activity.RESULT_OK, null)
        await("tracking") { tracking().takeIf { it } }
    }

    @Test
    fun choosingAnAddressStopsTrackingAndTheCurrentLocationStartsIt() {
        deviceInMadrid()
        val main = openMainScreen()
        await("tracking") { tracking().takeIf { it } }
        app.component.getRefuelingSettings().setManualLocation(Coordinates(41.3874, 2.1686), "Plaça de Catalunya")
        await("tracking off") { tracking().takeIf { !it } }
        // The subtitle shows the address with each word capitalised: "Plaça de Catalunya" becomes
        // "Plaça De Catalunya".
        assertEquals("Plaça De Catalunya", main.supportActionBar!!.subtitle)
        app.component.getRefuelingSettings().resetManualLocation()
        await("tracking again") { tracking().takeIf { it } }
        assertEquals(main.getString(R.string.location_type_automatic_long), main.supportActionBar!!.subtitle)
    }

    // ---- Leaving the app ----

    @Test
    fun getThereOffersTheInstalledMapsAppsOrAsksForOne() {
        deviceInMadrid()
        val main = openMainScreen()
        val row = awaitRows(main).first()
        row.performClick()
        idle()
        // The route button is in the expanded part of the row, so the row is tapped first.
        tap(awaitRows(main).first(), main.getString(R.string.filling_stations_list_open_route))
        // With no maps app installed, nothing starts and a toast asks for one.
        assertNull(startedActivity(main))
        assertEquals(main.getString(R.string.install_maps_app), ShadowToast.getTextOfLatestToast())

        install(ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"),
                IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("geo") })
        tap(awaitRows(main).first(), main.getString(R.string.filling_stations_list_open_route))
        val chooser = requireNotNull(startedActivity(main))
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser's base is the geo intent; the listed maps apps are offered as extra entries:
        // here Google Maps, with driving directions from where the user is.
        @Suppress("DEPRECATION")
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString!!.startsWith("geo:"))
        @Suppress("DEPRECATION")
        val offered = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.map { it as Intent }
        // Only the installed maps app is offered, matched by package.
        assertEquals(listOf("com.google.android.apps.maps"), offered.map { it.`package` })
        // The route's origin is where the device was placed, 40.4168,-3.7038.
        assertTrue(offered[0].dataString!!.startsWith(
                "https://www.google.com/maps/dir/?api=1&travelmode=driving&origin=40.4168,-3.7038&destination="))
    }

    @Test
    fun sharingTheAppFromThePanelOffersTheSharingApps() {
        deviceInMadrid()
        // Installed before the screen opens, so the share chooser has an app to offer.
        installMessenger()
        val main = openMainScreen()
        tapInPanel(main, "Share the app")
        val chooser = requireNotNull(startedActivity(main))
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        // The shared text carries the app's generic share link.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains(main.getString(R.string.share_app_url_generic)))
    }

    // ---- Banners and prompts ----

    @Test
    fun thePromoBannerShowsWhatRemoteConfigSays() {
        deviceInMadrid()
        // Custom content weight 1 and none weight 0, so the custom banner always shows.
        val main = openMainScreen(mapOf("banner_probability_of_custom_content" to 1, "banner_probability_of_none" to 0,
                "custom_content_banner_type" to "text", "custom_content_banner_image_url" to "DRANOTRO",
                "custom_content_banner_title" to "Winter offer", "custom_content_banner_description" to "Tyres at half price",
                "custom_content_banner_background_color" to "#FFFFFF", "custom_content_banner_title_color" to "#000000",
                "custom_content_banner_description_color" to "#333333",
                "custom_content_banner_image_placeholder_color" to "#888888",
                "custom_content_banner_target_url" to "https://example.com/offer"))
        val banner = main.requireViewById<ViewGroup>(R.id.customContentBannerContainer)
        await("the banner") { texts(banner).takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Winter offer", "Tyres at half price"), texts(banner))
        // No browser on the device: the banner says its link can't open.
        banner.getChildAt(0).performClick()
        assertEquals(main.getString(R.string.custom_content_banner_target_cant_be_opened), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theShareBannerSharesTheApp() {
        deviceInMadrid()
        installMessenger()
        val main = openMainScreen(mapOf("banner_probability_of_share_app" to 1, "banner_probability_of_none" to 0))
        val banner = main.requireViewById<ViewGroup>(R.id.shareAppBannerContainer)
        await("the banner") { texts(banner).takeIf { it.isNotEmpty() } }
        tap(banner, main.getString(R.string.share_app_banner_action))
        val chooser = requireNotNull(startedActivity(main))
        @Suppress("DEPRECATION")
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    @Test
    fun theRatingPromptShowsOnTheTenthLaunchAndOpensTheRatingPage() {
        deviceInMadrid()
        // A stored count of 9 for the same version name makes this launch the tenth.
        app.getSharedPreferences("UXSequenceFrequencies", 0).edit()
                .putString("AppRating_LAST_KNOWN_APP_VERSION_NAME", "3.3.6").putInt("AppRating_COUNT", 9).commit()
        // The minimum and maximum version codes are equal, so the prompt is limited to one build.
        val main = openMainScreen(mapOf("app_rating_min_version_code" to 3030601, "app_rating_max_version_code" to 3030601,
                "app_rating_title" to "Enjoying Smart Refueling?", "app_rating_description" to "Rate it in the store",
                "app_rating_url" to "https://example.com/rate"))
        val dialog = await("the prompt") { org.robolectric.shadows.ShadowDialog.getLatestDialog() as? AlertDialog }
        assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("Enjoying Smart Refueling?", "Rate it in the store")))
        // Location waits for the prompt.
        assertFalse(tracking())
        // The positive button opens the rating URL, lets tracking start, and records one display.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("https://example.com/rate", startedActivity(main)?.dataString)
        await("tracking") { tracking().takeIf { it } }
        assertEquals(1, app.getSharedPreferences("UXSequenceFrequencies", 0).getInt("AppRating_COUNT_TIMES_ALREADY_DISPLAYED", 0))
    }

    @Test
    fun pastItsLastLaunchTheRatingPromptNoLongerShowsNorCounts() {
        deviceInMadrid()
        val frequencies = app.getSharedPreferences("UXSequenceFrequencies", 0)
        // A count of 202 lies past the prompt's last launch.
        frequencies.edit().putString("AppRating_LAST_KNOWN_APP_VERSION_NAME", "3.3.6").putInt("AppRating_COUNT", 202).commit()
        openMainScreen(mapOf("app_rating_min_version_code" to 3030601, "app_rating_max_version_code" to 3030601))
        await("tracking") { tracking().takeIf { it } }
        // The extra idle gives a late prompt time to appear before the check that none is showing.
        idle(1000)
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing ?: false)
        // The count stays at 202 and is not incremented.
        assertEquals(202, frequencies.getInt("AppRating_COUNT", 0))
    }

    /** A refusal that the consent tool stored at [updated]: no purposes, no vendors. */
    private fun refusedAt(updated: Instant) = androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("IABTCF_TCString", TCStringEncoder.newBuilder().version(2).created(updated).lastUpdated(updated).encode()).commit()

    /**
     * Counts the MobileAds log lines that start with "No fill"; each one marks an ad load that
     * ended without an ad.
     */
    private fun adRequests() = ShadowLog.getLogsForTag("MobileAds").count { it.msg.startsWith("No fill") }

    @Test
    fun theConsentFormAtTheFirstStartLetsAdsInAndPrivacyOptionsTakeThemBack() {
        deviceInMadrid()
        // openMainScreen consents in the form that shows at the first start.
        val main = openMainScreen(mapOf("banner_probability_of_google_admob_ad" to 1, "banner_probability_of_none" to 0), adsConsent = true)
        assertTrue(app.component.getLegalManager().getConsentState().isAccepted)
        val banner = await("the ad banner") {
            main.supportFragmentManager.findFragmentByTag("GoogleAdMobAdBanner")?.view as? com.google.android.gms.ads.AdView
        }
        // The banner uses the ad unit id from the app's resources.
        assertEquals(main.getString(R.string.google_admob_banner_ad_unit_id), banner.adUnitId)
        // No ad network stands behind the stand-in: the load ends in no fill, and the slot folds.
        idle(500)
        assertEquals(View.GONE, banner.visibility)
        // Exactly one ad load has been made so far.
        assertEquals(1, adRequests())

        tapInPanel(main, main.getString(R.string.controller_consent))
        // The negative button of the consent form withdraws consent.
        MainScreenUser.consentForm().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle(500)
        assertFalse(app.component.getLegalManager().getConsentState().isAccepted)
        // The banner fragment is detached rather than removed, and the unchanged count below shows
        // that no further load was made.
        assertTrue(main.supportFragmentManager.findFragmentByTag("GoogleAdMobAdBanner")!!.isDetached)
        assertEquals(1, adRequests())
    }

    @Test
    fun withoutConsentNoAdBannerIsAdded() {
        deviceInMadrid()
        val main = openMainScreen(mapOf("banner_probability_of_google_admob_ad" to 1, "banner_probability_of_none" to 0))
        awaitRows(main)
        // Without consent, the banner fragment is never added, even with an ad banner weight of 1.
        assertNull(main.supportFragmentManager.findFragmentByTag("GoogleAdMobAdBanner"))
    }

    @Test
    fun anOldRefusalOfConsentAsksAgainBeforeAnythingElse() {
        deviceInMadrid()
        // Refused 40 days ago; the form comes back after 30. Until it is answered, the rating
        // prompt and the location check wait.
        refusedAt(Instant.now().minus(40, ChronoUnit.DAYS))
        // With a retry period of 30 days, a refusal from 40 days ago is due to be asked again.
        openMainScreen(mapOf("google_admob_insufficient_consent_retry_days" to 30))
        // Two seconds of idling give the rating prompt and the location check time to start, if
        // they were not waiting.
        idle(2_000)
        assertTrue(MainScreenUser.consentForm().isShowing)
        assertFalse(tracking())
    }

    @Test
    fun aRecentRefusalOfConsentLetsTheAppGoOn() {
        deviceInMadrid()
        // Five days lies inside the 30-day window, so no form blocks the start and tracking
        // begins.
        refusedAt(Instant.now().minus(5, ChronoUnit.DAYS))
        openMainScreen(mapOf("google_admob_insufficient_consent_retry_days" to 30))
        await("tracking") { tracking().takeIf { it } }
    }
}
