/*
 * Routes the app from its loading screen to the next screen. checkSessionAndRoute validates the
 * session and, once legal terms are accepted, calls initializeAndProceed, which runs one
 * cancellable loading job: it fetches remote config, waits for legal acceptance, stores the chosen
 * target in proceedScreen and sets up AdMob, while a minimum delay runs alongside. On success,
 * proceed navigates, showing an ad first for the ad targets, and sets proceedStarted so later
 * routing calls do nothing. On failure, the tappable loading view returns as a retry button.
 * onPause cancels the loading job, and a tap restarts it from scratch.
 */
package com.dranotro.smartrefueling

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.dranotro.proguardrepackagedclasses.ActivityLoadingBinding
import com.dranotro.proguardrepackagedclasses.AdState
import com.dranotro.proguardrepackagedclasses.CrashReporter
import com.dranotro.proguardrepackagedclasses.FirebaseRemoteConfigManager
import com.dranotro.proguardrepackagedclasses.GoogleAdMobManager
import com.dranotro.proguardrepackagedclasses.LegalManager
import com.dranotro.proguardrepackagedclasses.ScreenSelector
import com.dranotro.proguardrepackagedclasses.SessionManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

class LoadingActivity : BaseActivity2() {
    /**
     * These are the targets of the routing decision. proceed opens one activity for each, and the
     * two ad values show an ad first and then open SmartRefuelingActivity.
     */
    private enum class ProceedScreen {
        APP_OPEN_AD, APP_UPDATE, INTERSTITIAL_AD, MAIN, SUPPORT_APP
    }

    lateinit var sessionManager: SessionManager
    lateinit var legalManager: LegalManager
    lateinit var crashReporting: CrashReporter
    lateinit var firebaseRemoteConfigManager: FirebaseRemoteConfigManager
    lateinit var googleAdMobManager: GoogleAdMobManager
    lateinit var preferencesManager: RefuelingSettings
    lateinit var subscriptionManager: UserSubscriptionManager
    lateinit var smartRefuelingUpdateManager: StationDataManager
    /**
     * The loading job writes this through determineProceedScreen, and proceed reads it. proceed
     * runs only after a fully successful run, so the value is set by then.
     */
    private lateinit var proceedScreen: ProceedScreen
    private lateinit var viewBinding: ActivityLoadingBinding
    /**
     * Holds the current loading run so that a retry or onPause can cancel it. Only this run is
     * kept; the coroutines that proceed launches are not stored here.
     */
    private var loadingJob: Job? = null
    /**
     * Set once navigation has started, so that checkSessionAndRoute does not start loading a
     * second time.
     */
    private var proceedStarted = false

    override fun checkSessionAndRoute() {
        super.checkSessionAndRoute()

        if (!proceedStarted) {
            sessionManager.validate()

            // requireNotNull throws IllegalArgumentException if the acceptance state is still
            // null, so routing expects that value to be loaded by now.
            val legalAccepted = requireNotNull(legalManager.legalAcceptedFlow.value)

            when (legalAccepted) {
                true -> initializeAndProceed()
                false -> launchActivityAndFinish(WelcomeActivity::class.java)
            }
        }
    }

    override fun injectActivity() {
        // Fills the lateinit managers above; reading any of them earlier throws
        // UninitializedPropertyAccessException.
        appComponent.memberLoadingActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityLoadingBinding.inflate(layoutInflater).also {
            setContentView(it.root)
            // The loading view doubles as the retry button shown after a failed run. Tapping it
            // cancels any running job and starts over.
            it.loadingView.setOnClickListener { initializeAndProceed() }
        }
    }

    private fun launchActivityAndFinish(nextActivityClass: Class<*>) {
        startActivity(Intent(this, nextActivityClass))
        finish()
    }

    private fun initializeAndProceed() {
        showContentView()
        // Cancelling first keeps at most one loading run active, even when retry is tapped
        // repeatedly.
        loadingJob?.cancel()
        loadingJob = createCoroutineScope().launch {
            // Cleared when loading failed, so that the retry view is shown instead of proceeding
            var success = true
            try {
                // Started before the fetches so that it runs alongside them. If fetching and the
                // legal check take 400 ms, awaiting it below holds about 1100 ms more, so the
                // content view stays up for at least 1.5 s.
                val minimalLoadingDelayDeferred = async { delay(1500L) }
                firebaseRemoteConfigManager.fetchAndActivate()
                legalManager.awaitLegalAcceptance(this@LoadingActivity)
                proceedScreen = determineProceedScreen()

                // AdMob setup runs on IO alongside the remaining delay. A failure here is rethrown
                // by await and ends in the retry view: its own supervisor keeps the failure from
                // cancelling this run before the catch below sees it.
                val initializeAdMobDeferred = async(Dispatchers.IO + SupervisorJob()) {
                    initializeAdMob()
                }

                minimalLoadingDelayDeferred.await()
                initializeAdMobDeferred.await()
            } catch (e: Exception) {
                crashReporting.reportException(e)
                success = false
            } finally {
                // A cancelled job, from onPause or a new retry, reaches this point with isActive
                // false, even when its CancellationException was caught above. It then neither
                // navigates nor shows the error toast.
                if (isActive) {
                    if (success) {
                        proceed()
                    } else {
                        Toast.makeText(this@LoadingActivity, R.string.loading_error, Toast.LENGTH_LONG).show()
                        showLoadingView()
                    }
                }
            }
        }
    }

    private fun proceed() {
        when (proceedScreen) {
            ProceedScreen.APP_OPEN_AD -> createCoroutineScope().launch {
                // Waits only while the ad is still loading. drop(1) discards the first value
                // received, so the wait ends on the next state change, and after 10 s the code
                // carries on regardless.
                val appOpenAdState = googleAdMobManager.appOpenAdFlow.value
                if (appOpenAdState is AdState.Loading) {
                    try {
                        withTimeout(10_000L) {
                            googleAdMobManager.appOpenAdFlow.drop(1).first()
                        }
                    } catch (e: TimeoutCancellationException) {
                        // Stop waiting for the ad and carry on
                    }
                }

                googleAdMobManager.showAppOpenAdIfPossible(this@LoadingActivity)
                // Navigation is held until the app open ad is consumed: the show call leaves the
                // state Empty, whether an ad was shown or there was none to show.
                googleAdMobManager.appOpenAdFlow.filter { it is AdState.Empty }.first()

                launchActivityAndFinish(SmartRefuelingActivity::class.java)
            }

            ProceedScreen.APP_UPDATE -> launchActivityAndFinish(AppUpdateRequiredActivity::class.java)
            // Follows the same wait-then-show steps as the app open branch, applied to the
            // interstitial flow.
            ProceedScreen.INTERSTITIAL_AD -> createCoroutineScope().launch {
                val interstitialAdState = googleAdMobManager.interstitialAdFlow.value
                if (interstitialAdState is AdState.Loading) {
                    try {
                        withTimeout(10_000L) {
                            googleAdMobManager.interstitialAdFlow.drop(1).first()
                        }
                    } catch (e: TimeoutCancellationException) {
                        // Stop waiting for the ad and carry on
                    }
                }

                googleAdMobManager.showInterstitialAdIfPossible(this@LoadingActivity)
                // Navigation is held until the interstitial is consumed (state Empty).
                googleAdMobManager.interstitialAdFlow.filter { it is AdState.Empty }.first()

                launchActivityAndFinish(SmartRefuelingActivity::class.java)
            }

            ProceedScreen.MAIN -> launchActivityAndFinish(SmartRefuelingActivity::class.java)
            ProceedScreen.SUPPORT_APP -> launchActivityAndFinish(SupportAppActivity::class.java)
        }

        // Runs as soon as the launch calls return, so for the ad branches the flag is set before
        // the ad is shown and before navigation.
        proceedStarted = true
    }

    private fun showContentView() {
        // INVISIBLE rather than GONE keeps each view's layout space, so switching between the two
        // does not shift the layout.
        viewBinding.loadingView.visibility = View.INVISIBLE
        viewBinding.contentView.visibility = View.VISIBLE
    }

    private fun showLoadingView() {
        viewBinding.loadingView.visibility = View.VISIBLE
        viewBinding.contentView.visibility = View.INVISIBLE
    }

    override fun onPause() {
        super.onPause()
        // Only the loading run stops here. The ad coroutines started by proceed run in their own
        // scopes and keep going.
        loadingJob?.cancel()
    }

    /**
     * Subscribers get 0.0 for both screen probabilities: the if yields the base value only for
     * UserSubscription.None and null otherwise, and the elvis turns null into 0.0. The SDK starts
     * only for unsubscribed users with accepted consent and at least one probability above zero.
     * For example, banner 0.0, app open 0.2 and interstitial 0.0 initialize the SDK and fetch only
     * the app open ad.
     */
    private suspend fun initializeAdMob() {
        googleAdMobManager.configureTestDevices()
        val bannerAdProbability = firebaseRemoteConfigManager.getDouble("banner_probability_of_google_admob_ad")
        val appOpenAdBaseProbability = firebaseRemoteConfigManager.getDouble("screen_probability_of_google_admob_app_open_ad")
        val screenProbabilityOfGoogleAdMobAppOpenAd = if (preferencesManager.subscription == UserSubscription.None) {
            appOpenAdBaseProbability
        } else {
            null
        } ?: 0.0
        val interstitialAdBaseProbability = firebaseRemoteConfigManager.getDouble("screen_probability_of_google_admob_interstitial_ad")
        val screenProbabilityOfGoogleAdMobInterstitialAd = if (preferencesManager.subscription == UserSubscription.None) {
            interstitialAdBaseProbability
        } else {
            null
        } ?: 0.0

        if (preferencesManager.subscription == UserSubscription.None && (legalManager.getConsentState().isAccepted)) {
            if (bannerAdProbability > 0.0 || screenProbabilityOfGoogleAdMobAppOpenAd > 0.0 || screenProbabilityOfGoogleAdMobInterstitialAd > 0.0) {
                googleAdMobManager.initializeSdk()

                if (screenProbabilityOfGoogleAdMobAppOpenAd > 0.0) {
                    // The fetch runs in its own scope and is not awaited, so loading can finish
                    // before the ad arrives. proceed then waits on the ad's Loading state.
                    createCoroutineScope().launch {
                        googleAdMobManager.fetchAppOpenAdIfNeeded()
                    }
                }

                if (screenProbabilityOfGoogleAdMobInterstitialAd > 0.0) {
                    createCoroutineScope().launch {
                        googleAdMobManager.fetchInterstitialAdIfNeeded()
                    }
                }
            }
        }
    }

    private fun determineProceedScreen(): ProceedScreen {
        // A remote minimum above VERSION_CODE forces the update screen before any random choice is
        // made.
        return if (BuildConfig.VERSION_CODE < firebaseRemoteConfigManager.getLong("update_mandatory_before_version_code")) {
            // For example, VERSION_CODE 40 with a remote minimum of 42 gives APP_UPDATE; a minimum
            // of 40 or below falls through to the weighted choice.
            ProceedScreen.APP_UPDATE
        } else {
            val iabEnabled = firebaseRemoteConfigManager.getBoolean("iab_enabled")

            val appOpenAdBaseProbability = firebaseRemoteConfigManager.getDouble("screen_probability_of_google_admob_app_open_ad")
            val screenProbabilityOfGoogleAdMobAppOpenAd = if (preferencesManager.subscription == UserSubscription.None) {
                appOpenAdBaseProbability
            } else {
                null
            } ?: 0.0
            val interstitialAdBaseProbability = firebaseRemoteConfigManager.getDouble("screen_probability_of_google_admob_interstitial_ad")
            val screenProbabilityOfGoogleAdMobInterstitialAd = if (preferencesManager.subscription == UserSubscription.None) {
                interstitialAdBaseProbability
            } else {
                null
            } ?: 0.0
            val screenProbabilityOfMainBase = firebaseRemoteConfigManager.getDouble("screen_probability_of_main")
            val screenProbabilityOfSupportAppBase = firebaseRemoteConfigManager.getDouble("screen_probability_of_support_app")
            // The support screen needs both iab_enabled and no subscription. Otherwise its weight
            // is 0.0, just as the ad weights are for subscribers.
            val screenProbabilityOfSupportApp = if (iabEnabled && preferencesManager.subscription == UserSubscription.None) {
                screenProbabilityOfSupportAppBase
            } else {
                null
            } ?: 0.0

            // The result is read as an index in argument order: 0 is app open, 1 is interstitial,
            // 2 is support, and any other value means MAIN.
            when (ScreenSelector.select(screenProbabilityOfGoogleAdMobAppOpenAd, screenProbabilityOfGoogleAdMobInterstitialAd, screenProbabilityOfSupportApp, screenProbabilityOfMainBase)) {
                0 -> ProceedScreen.APP_OPEN_AD
                1 -> ProceedScreen.INTERSTITIAL_AD
                2 -> ProceedScreen.SUPPORT_APP
                else -> ProceedScreen.MAIN
            }
        }
    }

    // Every access to the context yields a fresh supervisor job on the main dispatcher
    private fun createCoroutineScope(): CoroutineScope {
        // No job links these coroutines to one another or to the activity. Only loadingJob, which
        // is kept, can be cancelled, and a failure in one coroutine leaves the others running.
        return object : CoroutineScope {
            override val coroutineContext: CoroutineContext
                get() = SupervisorJob() + Dispatchers.Main
        }
    }
}
