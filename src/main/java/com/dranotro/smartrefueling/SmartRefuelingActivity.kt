/*
 * Runs the main screen: a controller fragment, a station list and a map shown side by side or one
 * at a time, an optional historical price panel, and at most one of three banners chosen by
 * weighted chance. Start-up work in onInitialize picks the banner, watches subscription and
 * consent-string changes and checks ad consent. The consent step can lead through gatherConsent to
 * the app-rating sequence, whose completion sets resumed and begins the location permission and
 * settings checks. Those prompts depend on resumed and on two gates, locationPermissions and
 * resolutionException, and onPause tears down the listener, subscriptions and dialogs.
 */
package com.dranotro.smartrefueling

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.lifecycle.Lifecycle

import com.dranotro.proguardrepackagedclasses.ActivitySmartRefuelingBinding
import org.apache.commons.text.WordUtils
import org.apache.commons.lang3.StringUtils
import com.dranotro.proguardrepackagedclasses.CrashReporter
import com.dranotro.proguardrepackagedclasses.PromoBannerFragment
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.dranotro.smartrefueling.FillingStationsListFragment
import com.dranotro.proguardrepackagedclasses.FirebaseRemoteConfigManager
import com.dranotro.smartrefueling.GoogleAdMobAdBannerFragment
import com.dranotro.proguardrepackagedclasses.GoogleAdMobManager
import com.google.android.gms.common.api.ResolvableApiException
import com.dranotro.proguardrepackagedclasses.AppRatingPrompt
import io.reactivex.Observable
import androidx.appcompat.app.ActionBarDrawerToggle
import com.dranotro.proguardrepackagedclasses.UXSequence
import androidx.core.app.ActivityCompat
import com.dranotro.proguardrepackagedclasses.SnackbarMessage
import com.google.android.material.snackbar.Snackbar
import com.iabtcf.decoder.TCString
import com.iabtcf.decoder.DecoderOption
import com.dranotro.proguardrepackagedclasses.ConsentStatus
import com.dranotro.proguardrepackagedclasses.LegalManager
import androidx.core.view.ViewCompat
import com.google.android.gms.common.api.ApiException
import com.dranotro.proguardrepackagedclasses.ActivityDispatcher
import androidx.window.layout.WindowMetricsCalculator
import com.dranotro.proguardrepackagedclasses.WeightedChoice
import com.google.android.gms.maps.GoogleMap
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.time.Instant
import java.time.temporal.ChronoUnit

import javax.inject.Inject

class SmartRefuelingActivity : SmartRefuelingBaseActivity(), GoogleMap.OnInfoWindowClickListener {

    /**
     * Keys here are shared by the saved instance state and the activity's private preferences, so
     * one name serves both stores.
     */
    companion object {
        private const val MAIN_CONTENT_FRAGMENT_TAG_KEY = "MAIN_CONTENT_FRAGMENT_TAG"
        private const val BANNER_FRAGMENT_TAG_KEY = "BANNER_FRAGMENT_TAG"

        /**
         * The two main contents are this "List" tag and "Map", compared against the fragment tags
         * in updateListFragment and updateMapFragment.
         */
        private const val MAIN_CONTENT_DEFAULT = "List"

        // Indexed by the weighted choice made in chooseBannerType()
        private val BANNER_TAGS = arrayOf(
            "CustomContentBanner",
            "GoogleAdMobAdBanner",
            "NO_BANNER_FRAGMENT_TAG",
            "ShareAppBanner",
        )

        /**
         * Only resolved activities from these packages are offered in launchMapsChooser, and their
         * order here is the order of the chooser's initial entries.
         */
        private val MAPS_PACKAGES = listOf(
            "com.google.android.apps.maps",
            "com.here.app.maps",
            "com.waze",
        )
    }

    @Inject
    lateinit var crashReporting: CrashReporter

    @Inject
    lateinit var firebaseRemoteConfigManager: FirebaseRemoteConfigManager

    @Inject
    lateinit var googleAdMobManager: GoogleAdMobManager

    @Inject
    lateinit var legalManager: LegalManager

    @Inject
    lateinit var locationManager: LocationTracker

    @Inject
    lateinit var snackbarManager: ActivityDispatcher

    @Inject
    lateinit var smartRefuelingNotificationManager: UpdateNotificationManager

    @Inject
    lateinit var smartRefuelingUpdateManager: StationDataManager

    @Inject
    lateinit var userSubscriptionManager: UserSubscriptionManager

    /**
     * Set in onCreate; every fragment and drawer helper reads views through it.
     */
    private lateinit var viewBinding: ActivitySmartRefuelingBinding
    /**
     * Read from resources in onCreate. When true, list, map and historical panel are attached
     * together and a selection is pushed straight into the other pane instead of onto the intent.
     */
    private var twoPaneLayout = false
    /**
     * Resource gate for every banner: when false, all three banner updates detach their fragment
     * whatever bannerFragmentTag holds.
     */
    private var showBanner = false
    private var subscriptionDisposable: Disposable? = null
    /**
     * One of BANNER_TAGS, set by chooseBannerType or restored from saved state. Only the banner
     * whose tag matches is attached, and "NO_BANNER_FRAGMENT_TAG" matches none of them.
     */
    private var bannerFragmentTag: String? = null
    private var preferenceDisposable: Disposable? = null
    /**
     * Either "List" or "Map"; taken from the launching intent, else the private preferences, and
     * persisted by showMainContent.
     */
    private var mainContentFragmentTag: String? = null

    /**
     * Class names handed to the fragment factory when no fragment with the tag is found. The
     * nullable field beside each holds the last instance looked up, which may be detached.
     */
    private val controllerFragmentClassName = RefuelingFragment::class.java.name
    private var controllerFragment: RefuelingFragment? = null
    private val historicalFragmentClassName = HistoricalChartFragment::class.java.name
    private var historicalFragment: HistoricalChartFragment? = null
    private val listFragmentClassName = FillingStationsListFragment::class.java.name
    private var listFragment: FillingStationsListFragment? = null
    private val mapFragmentClassName = FillingStationsMapFragment::class.java.name
    private var mapFragment: FillingStationsMapFragment? = null
    private val googleAdMobFragmentClassName = GoogleAdMobAdBannerFragment::class.java.name
    private var googleAdMobBannerFragment: GoogleAdMobAdBannerFragment? = null
    private val customContentFragmentClassName = PromoBannerFragment::class.java.name
    private var customContentBannerFragment: PromoBannerFragment? = null
    private val shareAppBannerFragmentClassName = RefuelFragment::class.java.name
    private var shareAppBannerFragment: RefuelFragment? = null

    private lateinit var drawerToggle: ActionBarDrawerToggle

    /**
     * Permission gate: set to the two location permissions when a request is made and cleared when
     * tracking is switched off or reset, so checkLocationSettings requests at most once until
     * then.
     */
    private var locationPermissions: Array<String>? = null
    /**
     * Settings gate: while non-null, checkLocationSettings adds no failure listener, so the system
     * settings dialog is offered once until the gate is cleared.
     */
    private var resolutionException: ResolvableApiException? = null

    /**
     * Kept so the indefinite rationale can be dismissed in onPause or when the user switches away
     * from automatic location.
     */
    private var rationaleSnackbar: SnackbarMessage? = null
    /**
     * Set true in onInitialize and false in onCreate, onPause and when maybeShowAppRating consumes
     * it, so the rating sequence starts at most once per true setting.
     */
    private var ratingPending = false
    private var ratingDialog: UXSequence? = null
    /**
     * Becomes true only when the rating sequence completes and false in onCreate and onPause;
     * permission and resolution prompts are skipped while it is false.
     */
    private var resumed = false

    /**
     * Loaded in onCreate; the half uses integer division, so a maximum of 41 gives 20.
     */
    private var subtitleMaxLength = 0
    private var subtitleHalfLength = 0

    /**
     * Registered from onInitialize until onPause. Any key ends in updateToolbarText, since fuel
     * name, route or manual location may have changed.
     */
    private val preferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "PREF_USE_HIGH_ACCURACY_LOCATION" -> {
                    // The new priority goes onto the active request before the settings check, so
                    // the check asks for the accuracy just chosen.
                    locationManager.activeRequest.setPriority(locationManager.activePriority)
                    checkLocationSettings()
                }
                "PREF_LOCATION_TYPE" -> {
                    // Type 0 is the one for which checkLocationSettings runs tracking; any other
                    // value stops tracking and drops a showing rationale.
                    if (userPreferences.locationType == 0) {
                        checkLocationSettings()
                    } else {
                        dismissRationale()
                        locationManager.stopTracking()
                        // Both gates are cleared, so coming back to automatic asks again.
                        locationPermissions = null
                        resolutionException = null
                    }
                }
            }
            updateToolbarText()
        }

    override fun injectActivity() {
        appComponent.memberSmartRefuelingActivity(this)
    }

    /**
     * Starts the work that needs the injected managers: the preference listener, the banner
     * choice, two subscriptions and the consent check that may lead on to the rating and location
     * steps.
     */
    override fun onInitialize() {
        super.onInitialize()
        userPreferences.registerPreferenceListener(preferenceChangeListener)
        ratingPending = true
        chooseBannerType()
        userSubscriptionManager.refreshOrConnect()
        // skip(1) drops the first emitted value, so only later subscription changes re-run
        // refreshBanners; the disposable is released in onPause.
        subscriptionDisposable = userSubscriptionManager.userSubscription
            .skip(1L)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { refreshBanners() }
        // distinctUntilChanged ahead of skip(1) ignores repeats of the same consent string and
        // drops the first one, so only an actual change afterwards refreshes the banners.
        preferenceDisposable = userPreferences.consentStringFlow.distinctUntilChanged()
            .skip(1L)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { refreshBanners() }
        checkConsentStatus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both flags start false here; the rating sequence runs only if ratingPending is true
        // again when the consent callback arrives.
        ratingPending = false
        resumed = false
        subtitleMaxLength = resources.getInteger(R.integer.ab_subtitle_max_length)
        subtitleHalfLength = subtitleMaxLength / 2
        viewBinding = ActivitySmartRefuelingBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.drawerLayout.setStatusBarBackground(R.color.statusbar_corrected)
        // The toggle ties the drawer to the toolbar's navigation button; syncState in onPostCreate
        // and onConfigurationChanged keep its icon in step with the drawer.
        drawerToggle = ActionBarDrawerToggle(
            this, viewBinding.drawerLayout, findViewById<Toolbar>(R.id.topAppBar),
            R.string.drawer_open, R.string.drawer_close
        )
        drawerToggle.isDrawerIndicatorEnabled = true
        viewBinding.drawerLayout.addDrawerListener(drawerToggle)
        ViewCompat.requestApplyInsets(viewBinding.drawerContent)
        // A caller may ask for a content, as the station details do for "Map"; else the last one shown.
        mainContentFragmentTag = intent.getStringExtra(MAIN_CONTENT_FRAGMENT_TAG_KEY) ?: getPreferences(Context.MODE_PRIVATE)
            .getString(MAIN_CONTENT_FRAGMENT_TAG_KEY, MAIN_CONTENT_DEFAULT)
        // Both must be read before setupFragments, which decides what to attach from twoPaneLayout
        // and mainContentFragmentTag, and the banner updates read showBanner.
        twoPaneLayout = resources.getBoolean(R.bool.two_pane_layout)
        showBanner = resources.getBoolean(R.bool.show_banner)
        setupFragments()
    }

    /**
     * Adds the FAQ item, which onOptionsItemSelected turns into the FAQ activity.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.faq_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        drawerToggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The drawer toggle gets first claim so the navigation button opens and closes the drawer;
        // only unclaimed items reach the FAQ check.
        return if (drawerToggle.onOptionsItemSelected(item)) true else when (item.itemId) {
            R.id.menu_faq -> {
                startActivity(Intent(this, FAQActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The hardware menu key is consumed to open or close the drawer instead of showing the options
     * menu.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                toggleDrawer()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Runs after onCreate has attached the fragments, so restored tags take effect at the next
     * refreshBanners or list and map update.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.containsKey(BANNER_FRAGMENT_TAG_KEY)) {
            bannerFragmentTag = savedInstanceState.getString(BANNER_FRAGMENT_TAG_KEY)
        }
        if (savedInstanceState.containsKey(MAIN_CONTENT_FRAGMENT_TAG_KEY)) {
            mainContentFragmentTag =
                savedInstanceState.getString(MAIN_CONTENT_FRAGMENT_TAG_KEY)
        }
    }

    /**
     * A null tag is left out, so restore keeps the value chosen during start-up for that key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        bannerFragmentTag?.let { outState.putString(BANNER_FRAGMENT_TAG_KEY, it) }
        mainContentFragmentTag?.let { outState.putString(MAIN_CONTENT_FRAGMENT_TAG_KEY, it) }
    }

    override fun onStart() {
        super.onStart()
        // Refreshed on every start because preference changes made while the listener was
        // unregistered in onPause would otherwise not be shown.
        updateToolbarText()
    }

    /**
     * 1001 is the request code startLocationResolution uses; only an accepted settings dialog
     * starts tracking, and any throwable, including one from the superclass, is reported rather
     * than propagated.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            when (requestCode) {
                1001 -> if (resultCode == RESULT_OK) locationManager.startTracking()
            }
        } catch (t: Throwable) {
            crashReporting.reportException(t)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 0 is the request code both permission paths in requestLocationPermissions use.
        when (requestCode) {
            0 -> {
                var granted = false
                // Stops at the first granted location permission: a denied entry leaves granted
                // false so the next one is checked. Example: coarse denied and fine granted still
                // starts tracking.
                permissions.forEachIndexed { index, permission ->
                    if(!granted && (Manifest.permission.ACCESS_COARSE_LOCATION == permission
                                || Manifest.permission.ACCESS_FINE_LOCATION == permission)) {
                        granted = grantResults[index] == PackageManager.PERMISSION_GRANTED
                    }
                }
                if (granted) locationManager.startTracking()
            }
        }
    }

    /**
     * Undoes what onInitialize set up and clears prompt state; with resumed false, no permission
     * or resolution prompt can be shown while paused.
     */
    override fun onPause() {
        super.onPause()
        smartRefuelingNotificationManager.cancelAllNotifications()
        userPreferences.unregisterPreferenceListener(preferenceChangeListener)
        preferenceDisposable?.dispose()
        preferenceDisposable = null
        subscriptionDisposable?.dispose()
        subscriptionDisposable = null
        ratingPending = false
        resumed = false
        ratingDialog?.cancel()
        ratingDialog = null
        dismissRationale()
    }

    override fun onInfoWindowClick(marker: Marker) {
        // Marker tags must hold a FillingStation; the cast throws otherwise.
        val fillingStation: FillingStation = marker.tag as FillingStation
        // Two panes: the list selects and scrolls to the station itself. One pane: the id is left
        // on this activity's intent under FILLING_STATION_ID_KEY before the list is shown.
        if (twoPaneLayout) {
            val fragment: FillingStationsListFragment = requireNotNull(listFragment)
            fragment.setSelectedStationId(fillingStation.fid)
            fragment.scrollToSelectedStation()
        } else {
            intent.putExtra("FILLING_STATION_ID_KEY", fillingStation.fid)
        }
        // Posting defers the switch to the list until the marker callback has returned.
        Handler(Looper.getMainLooper()).post {
            showMainContent(MAIN_CONTENT_DEFAULT)
        }
    }

    /**
     * Counterpart of onInfoWindowClick in the other direction; in two panes the map is already
     * attached, so showMainContent mainly records "Map" as the chosen content.
     */
    fun showStationOnMap(fillingStation: FillingStation) {
        if (twoPaneLayout) {
            val fragment: FillingStationsMapFragment = requireNotNull(mapFragment)
            fragment.setSelectedStationId(fillingStation.fid)
            fragment.updateMarkers()
            fragment.focusSelectedStation()
        } else {
            intent.putExtra("FILLING_STATION_ID_KEY", fillingStation.fid)
        }
        showMainContent("Map")
    }

    /**
     * Two panes: fills the historical panel and, if hidden, sizes and slides it in. One pane:
     * opens the separate historical activity instead.
     */
    fun showHistoricalPanel(
        fillingStation: FillingStation,
        fuelPriceMetrics: PriceThresholds,
    ) {
        if (twoPaneLayout) {
            val fillingStationParcelable = FillingStationParcelable(fillingStation)
            val historicalChartFragment = requireNotNull(historicalFragment)
            val fillingStationsMapFragment = requireNotNull(mapFragment)
            // Data is set on every call, so a panel that is already visible just switches station
            // without being resized or animated again.
            historicalChartFragment.setStationData(fillingStationParcelable, fuelPriceMetrics)
            val fragmentContainer = requireNotNull(viewBinding.historicalContainer)
            if (fragmentContainer.visibility == View.GONE) {
                // Width comes from the map's view; it is 0 when the map has no view yet, which
                // sends the calculation to the window-width branch.
                val mapLayoutWidth = fillingStationsMapFragment.view?.width ?: 0
                val containerLayoutParams = fragmentContainer.layoutParams as ViewGroup.MarginLayoutParams
                val horizontalMarginsTotal = 2 * resources
                    .getDimensionPixelSize(R.dimen.two_pane_historical_fragment_h_margin)
                // Example: map 1000 px and margin 16 px give 1000 - 32 = 968; with a 600 px
                // minimum the panel is 968 px wide, pinned bottom-end over the map.
                var preferredContainerWidth = mapLayoutWidth - horizontalMarginsTotal
                val minContainerWidth = resources.getDimensionPixelSize(R.dimen.two_pane_historical_fragment_min_width)
                if (preferredContainerWidth > minContainerWidth) {
                    (containerLayoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM or Gravity.END
                } else {
                    // When there is too little room, the width comes from the window's bounds minus the
                    // same margins, and the gravity is left unchanged.
                    preferredContainerWidth = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this).bounds
                        .width() - horizontalMarginsTotal
                }
                containerLayoutParams.width = preferredContainerWidth
                fragmentContainer.layoutParams = containerLayoutParams
                fragmentContainer.visibility = View.VISIBLE
                // The height is known only after layout, so the slide starts from a layout
                // listener: from one full height below to its place while fading in.
                fragmentContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                    ) {
                        // Removed before animating so only the first layout after showing starts
                        // the slide.
                        fragmentContainer.removeOnLayoutChangeListener(this)
                        val animatorSet = AnimatorSet()
                        animatorSet.playTogether(
                            ObjectAnimator.ofFloat(
                                fragmentContainer,
                                "translationY", fragmentContainer.height.toFloat(), 0f
                            ),
                            ObjectAnimator.ofFloat(
                                fragmentContainer, "alpha",
                                0f, 1f
                            )
                        )
                        animatorSet.interpolator = DecelerateInterpolator()
                        animatorSet.duration = resources.getInteger(R.integer.historical_fragment_slide_animation_duration)
                            .toLong()
                        animatorSet.start()
                    }
                })
            }
        } else {
            openHistoricalActivity(fillingStation, fuelPriceMetrics)
        }
    }

    /**
     * Reverse of the slide-in. The container becomes GONE only when the animation ends, and that
     * GONE state is what lets the next showHistoricalPanel size and animate it again.
     */
    fun hideHistoricalPanel() {
        // Throws in layouts that have no historical container.
        val container = requireNotNull(viewBinding.historicalContainer)
        val animSet = AnimatorSet()
        animSet.playTogether(
            ObjectAnimator.ofFloat(container, "translationY", 0f, container.height.toFloat()),
            ObjectAnimator.ofFloat(container, "alpha", 1f, 0f),
        )
        animSet.interpolator = AccelerateInterpolator()
        animSet.duration = resources
            .getInteger(R.integer.historical_fragment_slide_animation_duration).toLong()
        animSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                container.apply { visibility = View.GONE }
            }
        })
        animSet.start()
    }

    override fun onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when it is closed.
        if (isDrawerOpen()) closeDrawer()
        else super.onBackPressed()
    }

    /**
     * Runs once per true ratingPending. The sequence is kept so onPause can cancel it, and its
     * completion is the only place resumed becomes true.
     */
    private fun maybeShowAppRating() {
        if (ratingPending) {
            ratingPending = false
            val dialog = UXSequence(this)
            ratingDialog = dialog
            val minVersion = firebaseRemoteConfigManager.getLong("app_rating_min_version_code")
            val maxVersion = firebaseRemoteConfigManager.getLong("app_rating_max_version_code")
            val title = firebaseRemoteConfigManager.getString("app_rating_title")
            val description = firebaseRemoteConfigManager.getString("app_rating_description")
            val url = firebaseRemoteConfigManager.getString("app_rating_url")
            // The config is added only when the remote range includes VERSION_CODE, with both ends
            // inclusive. The callback and start() below run whether or not it was added.
            if (minVersion <= BuildConfig.VERSION_CODE && BuildConfig.VERSION_CODE <= maxVersion) {
                dialog.addStep(AppRatingPrompt(
                    this, title, description, url, BuildConfig.VERSION_NAME,
                    10, 200,
                    15
                ))
            }
            // Set whether or not a rating step was added, so the location checks still follow an
            // empty sequence.
            dialog.setOnCompleteListener {
                setResumedAndCheckLocation()
            }
            dialog.start()
        }
    }

    // Picks a banner type at random, weighted by the remote config probabilities
    private fun chooseBannerType() {
        // The four weights go in BANNER_TAGS order, so the returned index picks the matching tag;
        // an index of 2 sets "NO_BANNER_FRAGMENT_TAG" and every banner is detached.
        val probabilityOfCustomContent = firebaseRemoteConfigManager
            .getDouble("banner_probability_of_custom_content")
        val probabilityOfGoogleAdMobAd = firebaseRemoteConfigManager
            .getDouble("banner_probability_of_google_admob_ad")
        val probabilityOfNone = firebaseRemoteConfigManager.getDouble("banner_probability_of_none")
        val probabilityOfShareApp = firebaseRemoteConfigManager.getDouble("banner_probability_of_share_app")
        selectBannerTag(BANNER_TAGS[WeightedChoice
            .index(probabilityOfCustomContent, probabilityOfGoogleAdMobAd, probabilityOfNone, probabilityOfShareApp)])
    }

    /**
     * Refreshes at once, which attaches nothing unless the activity is at least started.
     */
    private fun selectBannerTag(bannerFragmentTag: String) {
        this.bannerFragmentTag = bannerFragmentTag
        refreshBanners()
    }

    /**
     * Full, non-personalized and unknown consent go straight to the legal flow. Limited or no
     * consent with a stored TC string shows the consent form again once the retry period since the
     * string's last update has passed.
     */
    private fun checkConsentStatus() {
        when (googleAdMobManager.getConsentStatus()) {
            ConsentStatus.Full,
            ConsentStatus.NonPersonalized,
            ConsentStatus.Unknown,
            -> {
                observeLegalChanges()
            }
            ConsentStatus.Limited,
            ConsentStatus.None -> {
                val consentString = userPreferences.consentString
                if (!consentString.isBlank()) {
                    try {
                        val tcString = TCString.decode(consentString, DecoderOption.LAZY)
                        val consentLastUpdated = tcString.lastUpdated
                        val now = Instant.now()
                        val userSubscription = userPreferences.subscription
                        // The retry period comes from remote config and differs for subscribers
                        // and non-subscribers.
                        val waitDays = when (userSubscription) {
                            is UserSubscription.None -> firebaseRemoteConfigManager
                                .getLong("google_admob_insufficient_consent_retry_days")
                            is UserSubscription.Subscriber -> firebaseRemoteConfigManager
                                .getLong("google_admob_insufficient_consent_retry_days_subscriber")
                        }
                        // Example: lastUpdated 10 days ago with waitDays 7 gives a date 3 days
                        // past, so the form shows; with waitDays 14 the date is 4 days ahead and
                        // the legal flow runs.
                        val consentDate = consentLastUpdated.plus(waitDays, ChronoUnit.DAYS)
                        // The form path does not call observeLegalChanges, so the rating and
                        // location steps that follow gatherConsent are not started from here.
                        if (consentDate < now) showConsentForm()
                        else observeLegalChanges()
                    } catch (ignored: Exception) {
                        observeLegalChanges()
                    }
                } else {
                    observeLegalChanges()
                }
            }
        }
    }

    private fun getToolbarTitle(): String {
        return userPreferences.fuelName
    }

    /**
     * No route: manual description for type 1, else the automatic label. An "OK" route with
     * routes: "start → end" from the first leg of the first route and the last leg of the last
     * route. Anything else returns null, clearing the subtitle.
     */
    private fun buildRouteSubtitle(): String? {
        val routePlan = userPreferences.route
        if (routePlan == null) {
            return if (userPreferences.locationType == 1) {
                WordUtils.capitalizeFully(userPreferences.manualLocationDescription)
            } else {
                getString(R.string.location_type_automatic_long)
            }
        } else if (routePlan.routes != null && "OK" == routePlan.status) {
            val unknownLocationLabel = getString(R.string.address_unknown)
            val formattedStartLocation = WordUtils.capitalizeFully(
                routePlan.routes!![0].legs!![0].start_address ?: unknownLocationLabel)
            var formattedEndLocation = WordUtils.capitalizeFully(routePlan.routes!![routePlan.routes!!.size - 1]
                .legs!![routePlan.routes!![routePlan.routes!!.size - 1]
                .legs!!.size - 1].end_address ?: unknownLocationLabel)
            var trimmedStartLocation = formattedStartLocation
            // Example with max 40 and half 20: start 12 and end 35 exceed 40, start is short, so
            // end is cut to 28. Start 25 and end 30 are both at least 20, so each is cut to 20.
            // Arrow and spaces are not counted.
            if (trimmedStartLocation.length + formattedEndLocation.length > subtitleMaxLength) {
                if (formattedStartLocation.length < subtitleHalfLength) {
                    formattedEndLocation = StringUtils.truncate(
                        formattedEndLocation,
                        subtitleMaxLength - formattedStartLocation.length
                    )
                } else if (formattedEndLocation.length < subtitleHalfLength) {
                    trimmedStartLocation = StringUtils.truncate(
                        formattedStartLocation,
                        subtitleMaxLength - formattedEndLocation.length
                    )
                } else {
                    trimmedStartLocation = StringUtils.truncate(formattedStartLocation, subtitleHalfLength)
                    formattedEndLocation = StringUtils.truncate(formattedEndLocation, subtitleHalfLength)
                }
            }
            val subtitle = "$trimmedStartLocation \u2192 $formattedEndLocation"
            return subtitle
        }
        return null
    }

    /**
     * Assigns title and subtitle only when they differ from what the action bar shows; requires a
     * support action bar and throws without one.
     */
    private fun updateToolbarText() {
        val actionBar = requireNotNull(supportActionBar)
        val currentTitle = actionBar.title
        val newTitle = getToolbarTitle()
        if (currentTitle == null || currentTitle != newTitle) {
            actionBar.title = newTitle
        }
        val currentSubtitle = actionBar.subtitle
        val newSubtitle = buildRouteSubtitle()
        if (currentSubtitle == null || currentSubtitle != newSubtitle) {
            actionBar.subtitle = newSubtitle
        }
    }

    /**
     * Clears station data and both location gates so the permission request and the settings
     * dialog may be offered again.
     */
    fun resetLocation() {
        smartRefuelingUpdateManager.resetData()
        locationPermissions = null
        resolutionException = null
        checkLocationSettings()
    }

    private fun isDrawerOpen(): Boolean {
        return viewBinding.drawerLayout.isDrawerOpen(GravityCompat.START)
    }

    private fun openDrawer() {
        viewBinding.drawerLayout.openDrawer(GravityCompat.START)
    }

    fun closeDrawer() {
        viewBinding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    private fun toggleDrawer() {
        if (isDrawerOpen()) closeDrawer()
        else openDrawer()
    }

    /**
     * Controller always; historical panel only where its container exists; list and map according
     * to twoPaneLayout and mainContentFragmentTag.
     */
    private fun setupFragments() {
        addControllerFragment()
        updateHistoricalFragment()
        updateListFragment()
        updateMapFragment()
    }

    /**
     * Skipped before STARTED, so a change arriving earlier has no effect until a later refresh.
     * Each update attaches its banner only on a tag match, so at most one banner ends up attached.
     */
    private fun refreshBanners() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            updateCustomContentBanner()
            updateAdMobBanner()
            updateShareAppBanner()
        }
    }

    /**
     * Same find-or-create pattern as the other fragment updates: reuse the fragment found by tag,
     * attaching it again, else create it through the fragment factory with retainInstance set.
     */
    private fun addControllerFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        var fragment = fragmentManager.findFragmentByTag("Controller") as RefuelingFragment?
        if (fragment == null) {
            fragment = fragmentManager.fragmentFactory
                .instantiate(classLoader, controllerFragmentClassName) as RefuelingFragment
            fragment.retainInstance = true
            fragmentTransaction.add(R.id.controllerContainer, fragment, "Controller")
        } else {
            fragmentTransaction.attach(fragment)
        }
        controllerFragment = fragment
        fragmentTransaction.commit()
    }

    /**
     * The container exists only in some layouts. Where it is absent, an attached panel is detached
     * with commitNow, so the detach is done before this returns.
     */
    private fun updateHistoricalFragment() {
        val fragmentManager = supportFragmentManager
        var fragment = fragmentManager.findFragmentByTag("Historical")
            as HistoricalChartFragment?
        if (viewBinding.historicalContainer != null) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            if (fragment == null) {
                fragment = fragmentManager.fragmentFactory
                    .instantiate(classLoader, historicalFragmentClassName) as HistoricalChartFragment
                fragment.retainInstance = true
                fragmentTransaction.add(R.id.historicalContainer, fragment, "Historical")
            } else {
                fragmentTransaction.attach(fragment)
            }
            historicalFragment = fragment
            fragmentTransaction.commit()
        } else if (fragment != null && !fragment.isDetached) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.detach(fragment)
            historicalFragment = fragment
            fragmentTransaction.commitNow()
        }
    }

    /**
     * Does nothing if either argument is null; the station is wrapped in FillingStationParcelable
     * so it can travel as an extra.
     */
    private fun openHistoricalActivity(fillingStation: FillingStation?, fuelPriceMetrics: PriceThresholds?) {
        if(fillingStation != null && fuelPriceMetrics != null) {
            val intent = Intent(this, FillingStationHistoricalActivity::class.java).apply {
                val fillingStationParcelableWrapper = FillingStationParcelable(fillingStation)
                putExtra("fillingStationParcelableWrapper", fillingStationParcelableWrapper)
                putExtra("fuelPriceMetrics", fuelPriceMetrics)
            }
            startActivity(intent)
        }
    }

    /**
     * Attached in two panes or when "List" is the main content, detached otherwise; listFragment
     * keeps the instance even when detached, or null if none was ever created.
     */
    private fun updateListFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        var fragment = fragmentManager.findFragmentByTag("List")
            as FillingStationsListFragment?
        if (twoPaneLayout || MAIN_CONTENT_DEFAULT == mainContentFragmentTag) {
            if (fragment == null) {
                fragment = fragmentManager.fragmentFactory
                    .instantiate(classLoader, listFragmentClassName) as FillingStationsListFragment
                fragment.retainInstance = true
                fragmentTransaction.add(R.id.listContentContainer, fragment, "List")
            } else {
                fragmentTransaction.attach(fragment)
            }
        } else if (fragment != null && !fragment.isDetached) {
            fragmentTransaction.detach(fragment)
        }
        listFragment = fragment
        fragmentTransaction.commit()
    }

    /**
     * Same rule as updateListFragment with "Map": attached in two panes or when the map is the
     * main content.
     */
    private fun updateMapFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        var fragment = fragmentManager.findFragmentByTag("Map")
            as FillingStationsMapFragment?
        if (twoPaneLayout || "Map" == mainContentFragmentTag) {
            if (fragment == null) {
                fragment = fragmentManager.fragmentFactory
                    .instantiate(classLoader, mapFragmentClassName) as FillingStationsMapFragment
                fragment.retainInstance = true
                fragmentTransaction.add(R.id.mapContentContainer, fragment, "Map")
            } else {
                fragmentTransaction.attach(fragment)
            }
        } else if (fragment != null && !fragment.isDetached) {
            fragmentTransaction.detach(fragment)
        }
        mapFragment = fragment
        fragmentTransaction.commit()
    }

    /**
     * Stores and persists the choice before updating, so both updates read the new tag and a later
     * launch without an intent extra opens the same content.
     */
    fun showMainContent(mainContentFragmentTag: String) {
        this.mainContentFragmentTag = mainContentFragmentTag
        saveMainContentTag()
        updateListFragment()
        updateMapFragment()
    }

    private fun saveMainContentTag() {
        val editor = getPreferences(Context.MODE_PRIVATE).edit()
        editor.putString(MAIN_CONTENT_FRAGMENT_TAG_KEY, mainContentFragmentTag)
        editor.apply()
    }

    fun navigateToStation(fillingStation: FillingStation) {
        launchMapsChooser(fillingStation)
    }

    /**
     * Builds one explicit intent per installed app from MAPS_PACKAGES, each with a URI suited to
     * that app, and offers them through a chooser; with none installed it shows a toast.
     */
    private fun launchMapsChooser(fillingStation: FillingStation) {
        val packageManager = packageManager
        val position = "${fillingStation.latitude},${fillingStation.longitude}"
        // Geo URI at zoom 13: the chooser's base intent and the URI for listed packages other than
        // the first two.
        val defaultMapsUri = Uri.parse("geo:$position?z=13")
        val label = Uri.encode(fillingStation.sign)
        // Without a user location, hereUri stays a geo query labelled with the URL-encoded station
        // sign and is also what Google Maps receives.
        var hereUri = Uri.parse("geo:0,0?q=$position($label)&z=13")
        val driveUri = defaultMapsUri
        val userLocation = locationManager.coordinates
        // With a user location, Google Maps gets a driving-directions URL from there to the
        // station.
        val googleMapsUri = if (userLocation != null) {
            Uri.parse(
                "https://www.google.com/maps/dir/?api=1&travelmode=driving&origin=${userLocation.latitude},${userLocation.longitude}&destination=$position"
            )
        } else {
            hereUri
        }

        // Reassigned only after googleMapsUri has read it, so Google Maps never receives the
        // share.here.com form.
        if (userLocation != null) {
            hereUri = Uri.parse(
                "https://share.here.com/r/${userLocation.latitude},${userLocation.longitude}/" +
                    "${fillingStation.latitude},${fillingStation.longitude},$label?m=d"
            )
        }

        val mapsIntent = Intent(Intent.ACTION_VIEW, defaultMapsUri)
        mapsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mapsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        // API 33 and later take the flags as a ResolveInfoFlags object; older versions use the int
        // overload.
        val resolvedIntentInfoList: List<ResolveInfo> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.queryIntentActivities(
                mapsIntent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.queryIntentActivities(mapsIntent, PackageManager.MATCH_DEFAULT_ONLY)
        }
        // Runs synchronously: fromIterable has no scheduler, so blockingGet returns at once. Keeps
        // listed packages only, builds an explicit labelled intent per activity, then sorts them
        // into MAPS_PACKAGES order.
        val labeledIntents = Observable.fromIterable(resolvedIntentInfoList)
            .filter { resolveInfo -> MAPS_PACKAGES.contains(resolveInfo.activityInfo.packageName) }
            .map { resolveInfo ->
                val packageName = resolveInfo.activityInfo.packageName
                val className = resolveInfo.activityInfo.name
                val icon = resolveInfo.activityInfo.icon
                val appLabel = resolveInfo.loadLabel(packageManager)
                val baseMapsUri = when (packageName) {
                    "com.google.android.apps.maps" -> googleMapsUri
                    "com.here.app.maps" -> hereUri
                    else -> driveUri
                }
                val appMapsIntent = Intent(Intent.ACTION_VIEW, baseMapsUri)
                appMapsIntent.setPackage(packageName)
                appMapsIntent.setClassName(packageName, className)
                appMapsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                appMapsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                LabeledIntent(appMapsIntent, packageName, appLabel.toString(), icon)
            }
            .toList(kotlin.math.max(1, resolvedIntentInfoList.size))
            .blockingGet()
            .sortedWith { li1, li2 ->
                val i1 = MAPS_PACKAGES.indexOf(li1.getPackage()).takeUnless { it == -1 } ?: Int.MAX_VALUE
                val i2 = MAPS_PACKAGES.indexOf(li2.getPackage()).takeUnless { it == -1 } ?: Int.MAX_VALUE
                compareValues(i1, i2)
            }
        if (labeledIntents.isNotEmpty()) {
            val chooserIntent = Intent.createChooser(mapsIntent, null)
            // The labelled intents are offered as initial entries alongside the targets of the
            // base geo intent.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, labeledIntents.toTypedArray<Parcelable>())
            startActivity(chooserIntent)
        } else {
            Toast.makeText(this, resources.getString(R.string.install_maps_app), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Needs all four: no subscription, accepted consent, showBanner and the AdMob tag;
     * subscription and consent-string changes reach here through refreshBanners.
     */
    private fun updateAdMobBanner() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        var fragment = fragmentManager.findFragmentByTag("GoogleAdMobAdBanner")
            as GoogleAdMobAdBannerFragment?
        if (userPreferences.subscription is UserSubscription.None
            && legalManager.getConsentState().isAccepted
            && showBanner && "GoogleAdMobAdBanner" == bannerFragmentTag
        ) {
            if (fragment == null) {
                fragment = fragmentManager.fragmentFactory
                    .instantiate(classLoader, googleAdMobFragmentClassName) as GoogleAdMobAdBannerFragment
                fragment.retainInstance = true
                fragmentTransaction.add(R.id.googleAdMobAdBannerContainer, fragment, "GoogleAdMobAdBanner")
            } else {
                fragmentTransaction.attach(fragment)
            }
        } else if (fragment != null && !fragment.isDetached) {
            fragmentTransaction.detach(fragment)
        }
        googleAdMobBannerFragment = fragment
        fragmentTransaction.commit()
    }

    /**
     * Unlike the AdMob banner, only showBanner and the tag decide this banner.
     */
    private fun updateCustomContentBanner() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        var fragment = fragmentManager.findFragmentByTag("CustomContentBanner")
            as PromoBannerFragment?
        if (showBanner && "CustomContentBanner" == bannerFragmentTag) {
            if (fragment == null) {
                fragment = fragmentManager.fragmentFactory
                    .instantiate(classLoader, customContentFragmentClassName) as PromoBannerFragment
                fragment.retainInstance = true
                fragmentTransaction.add(R.id.customContentBannerContainer, fragment, "CustomContentBanner")
            } else {
                fragmentTransaction.attach(fragment)
            }
        } else if (fragment != null && !fragment.isDetached) {
            fragmentTransaction.detach(fragment)
        }
        customContentBannerFragment = fragment
        fragmentTransaction.commit()
    }

    /**
     * Same rule as the custom content banner, for the "ShareAppBanner" tag.
     */
    private fun updateShareAppBanner() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        var fragment = fragmentManager.findFragmentByTag("ShareAppBanner")
            as RefuelFragment?
        if (showBanner && "ShareAppBanner" == bannerFragmentTag) {
            if (fragment == null) {
                fragment = fragmentManager.fragmentFactory
                    .instantiate(classLoader, shareAppBannerFragmentClassName) as RefuelFragment
                fragment.retainInstance = true
                fragmentTransaction.add(R.id.shareAppBannerContainer, fragment, "ShareAppBanner")
            } else {
                fragmentTransaction.attach(fragment)
            }
        } else if (fragment != null && !fragment.isDetached) {
            fragmentTransaction.detach(fragment)
        }
        shareAppBannerFragment = fragment
        fragmentTransaction.commit()
    }

    /**
     * Type 0: without permission, requests it while the gate is empty; with permission, checks the
     * active and inactive requests against device settings and starts tracking on success. Other
     * types clear both gates and stop tracking.
     */
    private fun checkLocationSettings() {
        if (userPreferences.locationType == 0) {
            if (locationManager.lacksLocationPermission()) {
                if (locationPermissions == null) {
                    locationPermissions = arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    requestLocationPermissions()
                }
            } else {
                val locationSettingsRequest: LocationSettingsRequest = LocationSettingsRequest.Builder()
                    .addLocationRequest(locationManager.activeRequest)
                    .addLocationRequest(locationManager.inactiveRequest)
                    .setAlwaysShow(true)
                    .build()
                LocationServices
                    .getSettingsClient(this)
                    .checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener { locationManager.startTracking() }
                    .apply {
                        // Once an exception is stored, later checks add no failure listener, so
                        // the settings dialog is not offered again until resetLocation or a switch
                        // away from automatic clears the gate.
                        if (resolutionException == null) {
                            addOnFailureListener { e ->
                                when ((e as ApiException).statusCode) {
                                    // Resolution required
                                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                                        // Show the dialog by calling startResolutionForResult(),
                                        // and check the result in onActivityResult().
                                        resolutionException = e as ResolvableApiException
                                        // A ClassCastException from the cast is caught below, so
                                        // other exception types with RESOLUTION_REQUIRED are ignored.
                                        startLocationResolution()
                                    } catch (sendEx: IntentSender.SendIntentException) {
                                        // Ignore the error.
                                    } catch (ex: ClassCastException) {
                                        // Ignore the error.
                                    }
                                }
                            }
                        }
                    }
            }
        } else {
            locationPermissions = null
            resolutionException = null
            locationManager.stopTracking()
        }
    }

    /**
     * Does nothing unless a permission set is pending and resumed is true.
     */
    private fun requestLocationPermissions() {
        locationPermissions?.let { permissions ->
            if (resumed) {
                var shouldShowRationale = false
                // The rationale is shown if any permission needs one; the first that does ends the
                // check.
                permissions.forEach { permission ->
                    if (!shouldShowRationale) {
                        shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                    }
                }
                if (shouldShowRationale) {
                    // LENGTH_INDEFINITE: shown until dismissed
                    rationaleSnackbar = SnackbarMessage(
                        snackbarManager,
                        resources.getString(R.string.location_permissions_rationale),
                        Snackbar.LENGTH_INDEFINITE,
                    ).withAction(resources.getString(R.string.location_permissions_rationale_action))
                    .onAction { ActivityCompat.requestPermissions(this, permissions, 0) }
                    // The snackbar's action sends the same request, code 0, that the direct path
                    // uses.
                    rationaleSnackbar?.let { rationaleSnackbar -> snackbarManager.show(rationaleSnackbar) }
                } else {
                    ActivityCompat.requestPermissions(this, permissions, 0)
                }
            }
        }
    }

    private fun dismissRationale() {
        rationaleSnackbar?.dismiss()
        rationaleSnackbar = null
    }

    /**
     * Launches the system settings dialog for the stored exception with request code 1001,
     * answered in onActivityResult; skipped while not resumed.
     */
    private fun startLocationResolution() {
        resolutionException?.let { exception ->
            if (resumed) {
                try {
                    exception.startResolutionForResult(this, 1001)
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        }
    }

    /**
     * The rating step hangs off the gatherConsent callback, and the location checks hang off the
     * rating step.
     */
    private fun observeLegalChanges() {
        legalManager.gatherConsent(this) { maybeShowAppRating() }
    }

    /**
     * The only place resumed becomes true, reached through the rating sequence's completion.
     */
    private fun setResumedAndCheckLocation() {
        resumed = true
        checkLocationSettings()
    }

    fun showConsentForm() {
        // The empty callback means nothing follows the form here: the legal flow and the location
        // checks are not started.
        legalManager.showConsentForm(this) {}
    }

    /**
     * Hides the soft keyboard, whichever view has the focus.
     */
    fun hideKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the focused view's window token, or the decor view's when nothing has focus.
        inputMethodManager.hideSoftInputFromWindow((currentFocus ?: window.decorView).windowToken, 0)
    }

}
