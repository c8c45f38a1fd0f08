/*
 * Walks the launcher start under Robolectric. AppUser.open starts the loading activity,
 * AppUser.awaitNext gives the intent a screen asked to start, and AppUser.start launches it, so
 * each test follows the chain one screen at a time and compares class names. Each test serves its
 * own remote config with the main, support and ad weights that steer loading's choice; tearDown
 * closes that config along with any open screens. An accepted welcome is remembered, so a later
 * open in the same test skips the welcome screen.
 */
package com.dranotro.smartrefueling

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start, from the launcher: the welcome screen, the loading screen's routing by remote config,
 * the update-required and support screens, and the boot receiver.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private var remoteConfig: AutoCloseable? = null

    @Before
    fun setUp() {
        AppUser.useTestWorkManager()
    }

    @After
    fun tearDown() {
        AppUser.closeScreens()
        remoteConfig?.close()
    }

    /** Remote config with these screen weights (no ads), and [more] values. */
    private fun serveScreenWeights(main: Int, support: Int = 0, more: Map<String, Any> = emptyMap()) {
        // Map plus lets keys in [more] replace these defaults, so a test can raise an ad weight to
        // 1.
        remoteConfig = AppUser.serveRemoteConfig(mapOf("screen_probability_of_main" to main,
                "screen_probability_of_support_app" to support, "iab_enabled" to true,
                "screen_probability_of_google_admob_app_open_ad" to 0,
                "screen_probability_of_google_admob_interstitial_ad" to 0) + more)
    }

    /** Opens the app, accepts the terms, and gives the screen that loading then opens. */
    private fun openAndAccept(): Intent? {
        val welcome = AppUser.start(requireNotNull(AppUser.awaitNext(AppUser.open())))
        welcome.requireViewById<Button>(R.id.acceptButton).performClick()
        val loading = AppUser.start(requireNotNull(AppUser.awaitNext(welcome)))
        return AppUser.awaitNext(loading)
    }

    /**
     * Gives null for a missing intent, so a missing next screen fails an equality check instead of
     * throwing.
     */
    private fun Intent?.screen(): String? = this?.component?.className

    @Test
    fun firstStartShowsWelcomeScreen() {
        val loading = AppUser.open()
        assertEquals(LoadingActivity::class.java, loading.javaClass)
        assertEquals(WelcomeActivity::class.java.name, AppUser.awaitNext(loading).screen())
        assertTrue(loading.isFinishing)
    }

    @Test
    fun acceptingLeadsThroughLoadingToMainScreen() {
        serveScreenWeights(main = 1)
        val welcome = AppUser.start(requireNotNull(AppUser.awaitNext(AppUser.open())))
        welcome.requireViewById<Button>(R.id.acceptButton).performClick()
        val next = requireNotNull(AppUser.awaitNext(welcome))
        assertEquals(LoadingActivity::class.java.name, next.screen())
        assertEquals(SmartRefuelingActivity::class.java.name, AppUser.awaitNext(AppUser.start(next)).screen())
        // Accepted once: the next start goes straight through loading.
        assertEquals(SmartRefuelingActivity::class.java.name, AppUser.awaitNext(AppUser.open()).screen())
    }

    @Test
    fun anAdScreenWithNoAdToShowGoesOnToTheMainScreen() {
        // No ad can show here: no consent is stored and the ad network has none.
        serveScreenWeights(main = 0, more = mapOf("screen_probability_of_google_admob_app_open_ad" to 1))
        assertEquals(SmartRefuelingActivity::class.java.name, openAndAccept().screen())
        // The first config is closed before the second is served.
        remoteConfig?.close()
        serveScreenWeights(main = 0, more = mapOf("screen_probability_of_google_admob_interstitial_ad" to 1))
        // The terms are already accepted, so this open goes from loading to the
        // interstitial-weighted choice and, with nothing to show, on to main.
        assertEquals(SmartRefuelingActivity::class.java.name, AppUser.awaitNext(AppUser.open()).screen())
    }

    @Test
    fun decliningClosesTheApp() {
        val welcome = AppUser.start(requireNotNull(AppUser.awaitNext(AppUser.open())))
        welcome.requireViewById<Button>(R.id.declineButton).performClick()
        // Declining asks for no further screen.
        assertNull(AppUser.awaitNext(welcome))
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun mandatoryUpdateOpensUpdateScreen() {
        // The update screen comes first even with a main weight of 1; it shows the served
        // description and opens the served URL.
        serveScreenWeights(main = 1, more = mapOf("update_mandatory_before_version_code" to 3030602,
                "update_mandatory_description" to "Please update", "update_mandatory_url" to "market://details?id=x"))
        val update = AppUser.start(requireNotNull(openAndAccept()))
        assertEquals(AppUpdateRequiredActivity::class.java, update.javaClass)
        assertEquals("Please update", update.requireViewById<TextView>(R.id.description).text.toString())
        update.requireViewById<Button>(R.id.updateButton).performClick()
        // The update button starts a VIEW intent on the served URL.
        val store = shadowOf(update).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=x"), store.data)
        update.requireViewById<Button>(R.id.closeButton).performClick()
        assertTrue(update.isFinishing)
    }

    @Test
    fun supportScreenButtons() {
        serveScreenWeights(main = 0, support = 1)
        val support = AppUser.start(requireNotNull(openAndAccept()))
        assertEquals(SupportAppActivity::class.java, support.javaClass)
        support.requireViewById<Button>(R.id.supportButton).performClick()
        assertEquals(UserTypeActivity::class.java.name, AppUser.awaitNext(support).screen())
        assertTrue(support.isFinishing)

        // Started directly rather than through the start, to check the skip button on its own.
        val again = AppUser.start(Intent(app, SupportAppActivity::class.java))
        again.requireViewById<Button>(R.id.skipButton).performClick()
        assertEquals(SmartRefuelingActivity::class.java.name, AppUser.awaitNext(again).screen())
    }

    @Test
    fun bootReceiverRunsBootService() {
        // The broadcast is delivered when the main looper idles; the receiver then starts the boot
        // service, which Robolectric records.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val started = requireNotNull(shadowOf(app).nextStartedService)
        assertEquals(ComponentName(app, SmartRefuelingBootService::class.java), started.component)
        // The service is built from the recorded intent and given one start command, after which
        // it must have stopped itself.
        val service = Robolectric.buildService(SmartRefuelingBootService::class.java, started)
                .create().startCommand(0, 1).get()
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
