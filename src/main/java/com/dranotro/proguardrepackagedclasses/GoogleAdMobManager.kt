/*
 * Loads, caches and shows AdMob app open and interstitial ads, and maps the stored TCF consent
 * string to a ConsentStatus. Each ad kind has its own state flow that moves from Empty to Loading
 * to Loaded and back to Empty. The fetch methods set Loading and suspend until a load callback
 * resumes with Loaded or Empty. The show methods suspend until a full-screen callback reports
 * dismissal or failure, then clear the state. A state is judged stale by its age: Loaded expires
 * after the remote-configured minutes, Loading after 100 s, and refreshAdStates resets stale
 * states to Empty. Fetch and show work runs on Dispatchers.Main, so one caller's check and update
 * of a state cannot interleave with another caller's.
 */
package com.dranotro.proguardrepackagedclasses

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.annotation.MainThread
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.dranotro.smartrefueling.R
import com.dranotro.smartrefueling.RefuelingSettings
import com.iabtcf.decoder.TCString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Remote config supplies the expiry time and the test device IDs, the settings supply the consent
 * string, and the crash reporter receives load failures.
 */
class GoogleAdMobManager(
    private val context: Context,
    private val crashReporting: CrashReporter,
    private val firebaseRemoteConfigManager: FirebaseRemoteConfigManager,
    private val userPreferences: RefuelingSettings,
) {

    /** Retrieves the time in minutes required for the cached ad to expire.*/
    private val adExpirationMinutes: Long
        get() = firebaseRemoteConfigManager.getLong(REMOTE_CONFIG_AD_EXPIRATION_MINUTES)

    /**
     * Recomputed from remote config on every access, so a changed value takes effect at the next
     * validity check; e.g. 30 minutes gives 1,800,000,000,000 ns, and 0 makes every Loaded state
     * count as expired.
     */
    private val adExpirationNanos: Long
        get() {
            return TimeUnit.MINUTES.toNanos(adExpirationMinutes)
        }

    /** Interstitial ad cache state to make sure only 1 request is underway at a time.*/
    private val interstitialAdState: MutableStateFlow<AdState<InterstitialAd>> =
        MutableStateFlow(AdState.Empty())

    /** App open ad cache state to make sure only 1 request is underway at a time.*/
    private val appOpenAdState: MutableStateFlow<AdState<AppOpenAd>> =
        MutableStateFlow(AdState.Empty())

    /**
     * Read-only views for observers; only this class writes the underlying states.
     */
    val appOpenAdFlow: StateFlow<AdState<AppOpenAd>> = appOpenAdState
    val interstitialAdFlow: StateFlow<AdState<InterstitialAd>> = interstitialAdState

    /**
     * Reads the stored consent string on each call, so the result reflects the latest saved value.
     */
    fun getConsentStatus(): ConsentStatus = parseConsentStatus(userPreferences.consentString)

    /**
     * Refreshes all cached ad request state information by removing expired ad requests.
     */
    private fun refreshAdStates() {
        // An expired Loaded ad or a Loading state older than 100 s becomes Empty; valid states are
        // left untouched.
        if (!isAdStateValid(appOpenAdState.value))
            appOpenAdState.value = AdState.Empty()
        if (!isAdStateValid(interstitialAdState.value))
            interstitialAdState.value = AdState.Empty()
    }

    private fun parseConsentStatus(tcString: String): ConsentStatus {
        // A blank string means no consent record exists, which is reported as Unknown rather than
        // None.
        if (tcString.isBlank()) {
            return ConsentStatus.Unknown
        }
        try {
            val tcf: TCString = TCString.decode(tcString)

            // Branch order matters because each later branch is a weaker form of the one before.
            // E.g. consent for purpose 1 only, plus LI transparency for 2, 7, 9 and 10, fails Full
            // and yields NonPersonalized. Consent for 1, 3 and 4 with no LI purposes falls through
            // every branch to None.
            return when {
                // Does not have consent for Google to set ads.
                !tcf.vendorConsent.contains(GOOGLE_VENDOR_ID) && !tcf.vendorLegitimateInterest.contains(
                    GOOGLE_VENDOR_ID
                ) -> {
                    // Reached only when the vendor is missing from both the consent and the
                    // legitimate-interest sets; either one alone lets evaluation continue.
                    ConsentStatus.None
                }

                // Has full consent for Google to show personalised ads.
                tcf.purposesConsent.containsAll(
                    *intArrayOf(1, 3, 4)
                ) && tcf.purposesLITransparency.containsAll(
                    *intArrayOf(2, 7, 9, 10)
                ) ->
                    ConsentStatus.Full

                // Has limited accept for Google not to show personalised ads.
                tcf.purposesConsent.contains(1) && tcf.purposesLITransparency.containsAll(
                    *intArrayOf(2, 7, 9, 10)
                ) -> ConsentStatus.NonPersonalized

                // Only the required legitimate interests are granted.
                tcf.purposesLITransparency.containsAll(
                    *intArrayOf(2, 7, 9, 10)
                ) -> ConsentStatus.Limited

                else -> ConsentStatus.None
            }
        } catch (e: Exception) {
            // Any exception from decoding or reading the string yields None, the same result as
            // the no-consent branch.
            return ConsentStatus.None
        }
    }

    /**
     * Checks whether a given ad state is current or expired.
     * @param adState An instance of a cached ad state that could be expired or current.
     * @return `true` if the [adState] is at the `Loading` state and still valid or it's at the
     * `Loaded` state and not yet expired. Otherwise, `false`.
     */
    private fun isAdStateValid(adState: AdState<*>): Boolean {
        // Age is now minus the state's timestamp, and a timestamp not strictly earlier than now
        // counts as invalid. E.g. with a 60 minute expiry, a Loaded state 59 minutes old is valid
        // and one 61 minutes old is not. A Loading state is valid only while under 100 s old, and
        // Empty never is.
        return when (adState) {
            is AdState.Loaded -> Clock.now() > adState.timestamp &&
                    Clock.now() - adState.timestamp < adExpirationNanos

            is AdState.Loading -> Clock.now() > adState.timestamp &&
                    Clock.now() - adState.timestamp < MAX_LOADING_TIME_NANOS
            is AdState.Empty -> false
        }
    }

    /**
     * Configures the current device as a testing device by reading [ADMOB_TEST_DEVICE_IDS] remote
     * configs key and allowing additional devices to be registered at the testing level setting them
     * as testing devices.
     */
    @MainThread
    fun configureTestDevices() {
        refreshAdStates()
        val deviceId: String = DeviceIdentifiers.getDeviceId(context = context)
        // The log line gives the exact call needed to register this device's ID for test ads.
        Log.i(
            "GoogleAdMobManager",
            "Use RequestConfiguration.Builder().setTestDeviceIds(listOf(\"" + deviceId + "\")) to get test ads on this device."
        )
        // Entries are split on commas without trimming, and an empty config value yields a single
        // empty entry.
        val configuredDeviceIds = firebaseRemoteConfigManager.getString(ADMOB_TEST_DEVICE_IDS)
            .split(',')
        // union keeps DEFAULT_TEST_DEVICE_ID first and drops duplicates; e.g. a config of A,B,A
        // gives the default ID, then A, then B.
        val allDeviceIds = listOf(DEFAULT_TEST_DEVICE_ID).union(configuredDeviceIds).toList()

        // Only logs whether this device matches; the configuration below is applied either way.
        if (allDeviceIds.contains(deviceId)) {
            Log.i(
                "GoogleAdMobManager", "This device HAS a known test device id ($deviceId)"
            )
        } else {
            Log.i(
                "GoogleAdMobManager", "This device DOES NOT HAVE a known test device id ($deviceId)"
            )
        }
        // This applies the test configuration onto the ConfigurationBuilder globally.
        val requestConfiguration =
            RequestConfiguration.Builder().setTestDeviceIds(allDeviceIds).build()
        // Replaces the SDK-wide request configuration, so it affects every ad request made
        // afterwards.
        MobileAds.setRequestConfiguration(requestConfiguration)
    }

    /**
     * Creates an AdMob ad request.
     */
    @MainThread
    fun buildAdRequest(): AdRequest = AdRequest.Builder().build()

    /**
     * Does nothing while a fresh Loaded ad or a recent Loading state exists, so no second load
     * starts while the first is under 100 s old.
     */
    @MainThread
    suspend fun fetchAppOpenAdIfNeeded() {
        withContext(Dispatchers.Main) {
            if (!isAdStateValid(appOpenAdState.value)) {
                // Set before the load starts so that another caller on the main thread sees a
                // valid Loading state and skips its own load.
                appOpenAdState.value = AdState.Loading()
                // Suspends until AppOpenLoadCallback resumes the continuation from onAdLoaded or
                // onAdFailedToLoad.
                val newAdState: AdState<AppOpenAd> = suspendCoroutine {
                    AppOpenAd.load(
                        context,
                        context.getString(R.string.google_admob_app_loading_app_open_ad_unit_id),
                        buildAdRequest(),
                        AppOpenLoadCallback(it)
                    )
                }
                // Loaded on success and Empty on failure, so after a failed load the next call can
                // retry at once.
                appOpenAdState.value = newAdState
            }
        }
    }

    /**
     * Same flow as the app open fetch, using the interstitial state and ad unit.
     */
    @MainThread
    suspend fun fetchInterstitialAdIfNeeded() {
        withContext(Dispatchers.Main) {
            if (!isAdStateValid(interstitialAdState.value)) {
                interstitialAdState.value = AdState.Loading()
                val newAdState: AdState<InterstitialAd> = suspendCoroutine {
                    InterstitialAd.load(
                        context,
                        context.getString(R.string.google_admob_app_loading_interstitial_ad_unit_id),
                        buildAdRequest(),
                        InterstitialLoadCallback(it)
                    )
                }
                interstitialAdState.value = newAdState
            }
        }
    }

    /**
     * Called without a completion listener, so nothing here waits for initialization to finish.
     */
    fun initializeSdk() {
        MobileAds.initialize(context)
    }

    /**
     * Shows the cached app open ad only if it is Loaded and unexpired, and suspends until it is
     * dismissed or fails to show. Afterwards the state is Empty, so the same ad is not shown again
     * and a new fetch is needed.
     */
    @MainThread
    suspend fun showAppOpenAdIfPossible(activity: Activity) {
        // Validate ad cache state before doing anything.
        refreshAdStates()
        withContext(Dispatchers.Main) {
            val newAdState: AdState<AppOpenAd> = suspendCoroutine {
                // Only a Loaded state carries an ad; Empty and Loading both lead to the else
                // branch.
                val ad = (appOpenAdState.value as? AdState.Loaded)?.ad
                if (ad != null) {
                    // The callback must be attached before show, because it is what resumes the
                    // suspended call.
                    ad.fullScreenContentCallback = AppOpenFullScreenCallback(it)
                    ad.show(activity)
                } else {
                    // Resumes at once, so the caller does not wait when there is nothing to show.
                    it.resume(AdState.Empty())
                }
            }
            appOpenAdState.value = newAdState
        }
    }

    /**
     * Mirrors showAppOpenAdIfPossible for the interstitial state.
     */
    @MainThread
    suspend fun showInterstitialAdIfPossible(activity: Activity) {
        // Validate ad cache state before doing anything.
        refreshAdStates()
        withContext(Dispatchers.Main) {
            val newAdState: AdState<InterstitialAd> = suspendCoroutine {
                val ad = (interstitialAdState.value as? AdState.Loaded)?.ad
                if (ad != null) {
                    ad.fullScreenContentCallback = InterstitialFullScreenCallback(it)
                    ad.show(activity)
                } else {
                    it.resume(AdState.Empty())
                }
            }
            interstitialAdState.value = newAdState
        }
    }

    /**
     * Nested rather than inner because it uses nothing from the manager. Both outcomes resume with
     * Empty, so a dismissed or failed ad is not reused.
     */
    private class InterstitialFullScreenCallback(
        val continuation: Continuation<AdState<InterstitialAd>>
    ) : FullScreenContentCallback() {

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            continuation.resume(AdState.Empty())
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            continuation.resume(AdState.Empty())
        }
    }

    /**
     * Same as InterstitialFullScreenCallback, but for app open ads.
     */
    private class AppOpenFullScreenCallback(
        val continuation: Continuation<AdState<AppOpenAd>>
    ) : FullScreenContentCallback() {

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            continuation.resume(AdState.Empty())
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            continuation.resume(AdState.Empty())
        }
    }

    /**
     * Inner so it can report load failures through crashReporting; on success it wraps the ad in a
     * new Loaded state.
     */
    private inner class AppOpenLoadCallback(
        val continuation: Continuation<AdState<AppOpenAd>>
    ) : AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdLoaded(appOpenAd: AppOpenAd) {
            super.onAdLoaded(appOpenAd)
            continuation.resume(AdState.Loaded(appOpenAd))
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            crashReporting.reportException(
                RuntimeException("Failed to load app open ad error: $loadAdError")
            )
            // Empty after a failure lets the next fetch retry rather than wait for the Loading
            // timeout.
            continuation.resume(AdState.Empty())
        }
    }

    /**
     * Interstitial counterpart of AppOpenLoadCallback.
     */
    private inner class InterstitialLoadCallback(
        val continuation: Continuation<AdState<InterstitialAd>>
    ) : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            super.onAdLoaded(interstitialAd)
            continuation.resume(AdState.Loaded(interstitialAd))
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            crashReporting.reportException(
                RuntimeException("Failed to load interstitial ad error: $loadAdError")
            )
            continuation.resume(AdState.Empty())
        }
    }

    companion object {
        /**
         * Remote config key whose value is read in minutes and converted to nanoseconds.
         */
        private const val REMOTE_CONFIG_AD_EXPIRATION_MINUTES = "google_admob_ad_expiration_time_in_minutes"
        /**
         * Remote config key holding a comma-separated list of test device IDs.
         */
        private const val ADMOB_TEST_DEVICE_IDS = "test_ads_device_ids"
        /**
         * Always placed first in the test device list, whatever remote config returns.
         */
        private const val DEFAULT_TEST_DEVICE_ID = "B3EEABB8EE11C2BE770B684D95219ECB"
        private const val GOOGLE_VENDOR_ID = 755
        /**
         * This limit bounds how long a Loading state blocks new fetches. After it passes, the
         * state is treated as stale. It is 100 s.
         */
        private const val MAX_LOADING_TIME_NANOS = 100_000L * 1_000_000L
    }

}
