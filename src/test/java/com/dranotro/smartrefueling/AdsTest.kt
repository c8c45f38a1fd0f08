/*
 * Runs under Robolectric with the application's own component. It drives the ad manager's consent,
 * setup and fetch calls, then steps the main looper. The outcome is judged from the ad state flows
 * and from the log entries recorded under the FirebaseCrashlytics and MobileAds tags.
 */
package com.dranotro.smartrefueling

import android.os.Looper
import com.dranotro.proguardrepackagedclasses.AdState
import com.dranotro.proguardrepackagedclasses.ConsentStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * GoogleAdMobManager as the app graph wires it, over the AdMob stand-in, whose loads end in no fill.
 */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app = RuntimeEnvironment.getApplication() as SmartRefuelingApplication
    private val component get() = app.component

    @Test
    fun anAdLoadEndsInNoFillAndTheManagerSaysSo() {
        val manager = component.getGoogleAdMobManager()
        // No consent choice is stored yet.
        assertEquals(ConsentStatus.Unknown, manager.getConsentStatus())
        manager.configureTestDevices()
        manager.initializeSdk()

        // Launched on the main dispatcher, so the fetches do not start until the main looper is
        // idled below.
        val fetch = CoroutineScope(Dispatchers.Main).launch {
            manager.fetchAppOpenAdIfNeeded()
            manager.fetchInterstitialAdIfNeeded()
        }
        // Idled ten times, so results that other threads post to the main thread after an earlier
        // pass are still run.
        for (i in 0 until 10) shadowOf(Looper.getMainLooper()).idle()

        assertTrue(fetch.isCompleted)
        assertTrue(manager.appOpenAdFlow.value is AdState.Empty)
        assertTrue(manager.interstitialAdFlow.value is AdState.Empty)
        // Each load failure should appear as a report whose throwable message names the ad kind
        // and gives No fill as the reason.
        val reports = ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.throwable?.message.orEmpty() }
        assertTrue(reports.any { it.startsWith("Failed to load app open ad error") && it.contains("No fill") })
        assertTrue(reports.any { it.startsWith("Failed to load interstitial ad error") && it.contains("No fill") })
    }

    @Test
    fun aFetchWhileTheAdLoadsAsksForNoSecondAd() {
        val manager = component.getGoogleAdMobManager()
        manager.initializeSdk()
        // The second fetch comes a few milliseconds after the first, while its load is out.
        val main = CoroutineScope(Dispatchers.Main)
        // UNDISPATCHED runs each fetch on this thread up to its first suspension. The second call
        // therefore begins while the first load is still pending.
        main.launch(start = CoroutineStart.UNDISPATCHED) { manager.fetchAppOpenAdIfNeeded() }
        Thread.sleep(5)
        main.launch(start = CoroutineStart.UNDISPATCHED) { manager.fetchAppOpenAdIfNeeded() }
        for (i in 0 until 10) shadowOf(Looper.getMainLooper()).idle()

        assertTrue(manager.appOpenAdFlow.value is AdState.Empty)
        // Exactly one No fill entry from the ad SDK shows that the second fetch started no load of
        // its own.
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").count { it.msg.startsWith("No fill") })
    }
}
