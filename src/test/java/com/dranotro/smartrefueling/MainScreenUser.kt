/*
 * Drives the app under Robolectric the way a user would: deviceAt grants location and feeds a
 * network fix to the shadow LocationManager, openMainScreen serves a remote config and walks the
 * launch screens to the main activity, and downloadStations releases the queued data-file work.
 * All app work runs on the main looper, which idle advances in simulated time, and await polls a
 * probe between idles. Callers set the device with deviceAt before openMainScreen, as MapTest does
 * in its setUp, so the app finds a location as it starts.
 */
package com.dranotro.smartrefueling

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.preference.PreferenceManager
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * A user of the main screen, against the stub server (its port from STUB_PORT, as stubs/with-server
 * sets it): the device's location, the start from the launcher, and waiting for the app.
 */
object MainScreenUser {
    /**
     * A getter, so each use reads the running test's application; the cast throws if the test runs
     * with another Application class.
     */
    private val app get() = RuntimeEnvironment.getApplication() as SmartRefuelingApplication
    val stubServer get() = "http://127.0.0.1:${System.getenv("STUB_PORT") ?: "8765"}/"

    /** The device is at [latitude], [longitude] (Puerta del Sol, Madrid), location on and allowed. */
    fun deviceAt(latitude: Double = 40.4168, longitude: Double = -3.7038, permission: Boolean = true,
                 locationOn: Boolean = true) {
        // When permission is false neither location permission is granted here, so a test can see
        // the app without it.
        if (permission) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        }
        val locationManager = app.getSystemService(LocationManager::class.java)!!
        shadowOf(locationManager).setLocationEnabled(locationOn)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn)
        // The fix comes from the network provider enabled just above and is stamped with the
        // current wall-clock time.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        })
    }

    /**
     * Opens the app from the launcher, accepts the terms and returns the main screen, with the
     * remote config [values] over a plain one (no ads, no banner). When no consent is stored, the
     * consent form shows there, and the user gives [adsConsent] or refuses. Close the returned
     * server when done.
     */
    fun openMainScreen(values: Map<String, Any> = emptyMap(), adsConsent: Boolean = false): Pair<SmartRefuelingActivity, AutoCloseable> {
        // Read before the app starts, because answering the consent form writes IABTCF_TCString
        // (the IAB TCF key) to default preferences; null means nothing is stored yet and the form
        // is due.
        val consentFormDue = PreferenceManager.getDefaultSharedPreferences(app).getString("IABTCF_TCString", null) == null
        // Map plus Map keeps the right-hand entry on a clash, so values overrides these defaults,
        // e.g. "banner_probability_of_none" to 0 replaces the 1.
        val remoteConfig = AppUser.serveRemoteConfig(mapOf("base_file_url" to "${stubServer}files/",
                "screen_probability_of_main" to 1, "screen_probability_of_support_app" to 0,
                "screen_probability_of_google_admob_app_open_ad" to 0,
                "screen_probability_of_google_admob_interstitial_ad" to 0,
                "banner_probability_of_custom_content" to 0, "banner_probability_of_google_admob_ad" to 0,
                "banner_probability_of_share_app" to 0, "banner_probability_of_none" to 1) + values)
        AppUser.startProviders()
        // Each screen's next intent is awaited and started until the main activity appears; the
        // welcome screen is passed by tapping accept, and a screen with no next intent ends the
        // walk in requireNotNull's exception.
        var screen: Activity = AppUser.open()
        while (screen !is SmartRefuelingActivity) {
            if (screen is WelcomeActivity) screen.requireViewById<View>(R.id.acceptButton).performClick()
            screen = AppUser.start(requireNotNull(AppUser.awaitNext(screen)))
        }
        if (consentFormDue) {
            // The positive button gives consent and the negative one refuses it.
            consentForm().getButton(if (adsConsent) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        }
        // The station data files are released here, so callers can look for stations and markers
        // at once.
        downloadStations(screen)
        return screen to remoteConfig
    }

    /** The consent tool's form, once it shows. */
    fun consentForm(): AlertDialog = await("the consent form") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }

    /**
     * On a device the window in front gets the focus, and the downloads it queues find a
     * connection; under Robolectric the test says so.
     */
    fun downloadStations(screen: SmartRefuelingActivity) {
        screen.onWindowFocusChanged(true)
        // requireNotNull throws unless the test WorkManager was set up first, as
        // AppUser.useTestWorkManager does in MapTest.
        val driver = requireNotNull(WorkManagerTestInitHelper.getTestDriver(app))
        for (dataFile in listOf(DataFileManager.descriptionsFile, DataFileManager.fuelsFile)) {
            // Only the descriptions and fuels files are released: get() blocks until the work list
            // is read, and every request under that file's unique work name is marked ready to
            // run.
            WorkManager.getInstance(app).getWorkInfosForUniqueWork(app.component.getDataFileManager().getOneTimeWorkName(dataFile))
                    .get().forEach { driver.setAllConstraintsMet(it.id) }
        }
        // Gives the released work and what follows from it 100 ms of looper time.
        idle()
    }

    /**
     * Runs main-looper tasks due within millis of simulated time, 100 ms by default.
     */
    fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the app until [probe] gives a value. */
    fun <T : Any> await(what: String, probe: () -> T?): T {
        // The 60-second limit is wall time, while each round also moves the looper on 100 ms, so
        // the app's clock runs ahead of the deadline.
        val end = System.nanoTime() + Duration.ofSeconds(60).toNanos()
        while (System.nanoTime() < end) {
            probe()?.let { return it }
            idle()
            // The short sleep lets background threads progress between polls.
            Thread.sleep(10)
        }
        throw AssertionError("Timed out waiting for $what")
    }
}
