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
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.lifecycle.Lifecycle

import com.dranotro.proguardrepackagedclasses.ActivitySmartRefuelingBinding
import com.dranotro.proguardrepackagedclasses.AddressFormatter
import com.dranotro.proguardrepackagedclasses.CrashReporter
import com.dranotro.smartrefueling.CustomContentBannerFragment
import com.dranotro.proguardrepackagedclasses.D60
import com.dranotro.proguardrepackagedclasses.E40
import com.dranotro.proguardrepackagedclasses.F40
import com.dranotro.smartrefueling.FillingStationsListFragment
import com.dranotro.proguardrepackagedclasses.FirebaseRemoteConfigManager
import com.dranotro.smartrefueling.GoogleAdMobAdBannerFragment
import com.dranotro.proguardrepackagedclasses.GoogleAdMobManager
import com.dranotro.proguardrepackagedclasses.Gu0
import com.dranotro.proguardrepackagedclasses.HT0
import com.dranotro.proguardrepackagedclasses.Ie0
import com.dranotro.proguardrepackagedclasses.K1
import com.dranotro.proguardrepackagedclasses.KT0
import com.dranotro.proguardrepackagedclasses.T1
import com.dranotro.proguardrepackagedclasses.X50
import com.dranotro.proguardrepackagedclasses.eM0
import com.dranotro.proguardrepackagedclasses.fu
import com.dranotro.proguardrepackagedclasses.hN
import com.dranotro.proguardrepackagedclasses.l20
import com.dranotro.proguardrepackagedclasses.l70
import com.dranotro.proguardrepackagedclasses.o7
import com.dranotro.proguardrepackagedclasses.qG0
import com.dranotro.proguardrepackagedclasses.r01
import com.dranotro.proguardrepackagedclasses.s70
import com.dranotro.proguardrepackagedclasses.sN
import com.dranotro.proguardrepackagedclasses.xy
import com.dranotro.proguardrepackagedclasses.z5

import java.time.Instant
import java.time.temporal.ChronoUnit

import javax.inject.Inject

class SmartRefuelingActivity : SmartRefuelingBaseActivity(), sN.a {

    companion object {
        private const val MAIN_CONTENT_FRAGMENT_TAG_KEY = "MAIN_CONTENT_FRAGMENT_TAG"
        private const val BANNER_FRAGMENT_TAG_KEY = "BANNER_FRAGMENT_TAG"

        /**
         * This value is both the default main content and the list fragment's tag.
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
         * This list both filters the chooser entries and sets their order.
         */
        private val MAPS_PACKAGES = listOf(
            "com.google.android.apps.maps",
            "com.here.app.maps",
            "com.waze",
        )

        private const val GONE_VISIBILITY = View.GONE
    }

    @Inject
    lateinit var crashReporting: CrashReporter

    @Inject
    lateinit var firebaseRemoteConfigManager: FirebaseRemoteConfigManager

    @Inject
    lateinit var googleAdMobManager: GoogleAdMobManager

    @Inject
    lateinit var legalManager: l20

    @Inject
    lateinit var locationManager: LocationTracker

    @Inject
    lateinit var snackbarManager: qG0

    @Inject
    lateinit var smartRefuelingNotificationManager: UpdateNotificationManager

    @Inject
    lateinit var smartRefuelingUpdateManager: StationDataManager

    @Inject
    lateinit var userSubscriptionManager: UserSubscriptionManager

    private lateinit var viewBinding: ActivitySmartRefuelingBinding
    private var twoPaneLayout = false
    private var showBanner = false
    private var subscriptionDisposable: xy? = null
    private var bannerFragmentTag: String? = null
    private var preferenceDisposable: xy? = null
    private var mainContentFragmentTag: String? = null

    private val controllerFragmentClassName = FillingStationsControllerFragment::class.java.name
    private var controllerFragment: FillingStationsControllerFragment? = null
    private val historicalFragmentClassName = FillingStationHistoricalFragmentOnTop::class.java.name
    private var historicalFragment: FillingStationHistoricalFragmentOnTop? = null
    private val listFragmentClassName = FillingStationsListFragment::class.java.name
    private var listFragment: FillingStationsListFragment? = null
    private val mapFragmentClassName = FillingStationsMapFragment::class.java.name
    private var mapFragment: FillingStationsMapFragment? = null
    private val googleAdMobFragmentClassName = GoogleAdMobAdBannerFragment::class.java.name
    private var googleAdMobBannerFragment: GoogleAdMobAdBannerFragment? = null
    private val customContentFragmentClassName = CustomContentBannerFragment::class.java.name
    private var customContentBannerFragment: CustomContentBannerFragment? = null
    private val shareAppBannerFragmentClassName = ShareAppBannerFragment::class.java.name
    private var shareAppBannerFragment: ShareAppBannerFragment? = null

    private lateinit var drawerToggle: K1

    private var locationPermissions: Array<String>? = null
    private var resolutionException: Gu0? = null

    private var rationaleSnackbar: X50? = null
    private var ratingPending = false
    private var ratingDialog: KT0? = null
    private var resumed = false

    private var subtitleMaxLength = 0
    private var subtitleHalfLength = 0

    private val preferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "PREF_USE_HIGH_ACCURACY_LOCATION" -> {
                    locationManager.activeRequest.Y(locationManager.locationPriority)
                    checkLocationSettings2()
                }
                "PREF_LOCATION_TYPE" -> {
                    // 0 means location is tracked. Any other value stops tracking and drops a
                    // pending rationale.
                    if (userPreferences.locationType == 0) {
                        checkLocationSettings2()
                    } else {
                        dismissRationale()
                        locationManager.stopTracking()
                    }
                }
            }
            // Every preference change refreshes the toolbar, because both the title and the
            // subtitle are read from userPreferences.
            updateToolbarText()
        }

    override fun injectDependencies() {
        appComponent.inject(this)
    }

    override fun onInitialize() {
        super.onInitialize()
        // Registered here and unregistered in onPause, so these two calls must stay paired.
        userPreferences.registerOnPreferenceChangeListener(preferenceChangeListener)
        ratingPending = true
        chooseBannerType()
        userSubscriptionManager.refresh()
        // Both streams refresh the banners. They are disposed and nulled in onPause.
        subscriptionDisposable = userSubscriptionManager.userSubscription
            .L(1L)
            .F(z5.a())
            .O { refreshBanners() }
        preferenceDisposable = userPreferences.consentStringPreference.m()
            .L(1L)
            .F(z5.a())
            .O { refreshBanners() }
        checkConsentStatus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ratingPending = false
        resumed = false
        subtitleMaxLength = resources.getInteger(R.integer.ab_subtitle_max_length)
        // This uses integer division, so an odd max loses one character. For example, 41 gives 20.
        subtitleHalfLength = subtitleMaxLength / 2
        viewBinding = ActivitySmartRefuelingBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.drawerLayout.setStatusBarBackground(R.color.statusbar_corrected)
        drawerToggle = K1(
            this, viewBinding.drawerLayout, findViewById<Toolbar>(R.id.topAppBar),
            R.string.drawer_open, R.string.drawer_close
        )
        drawerToggle.j(true)
        viewBinding.drawerLayout.a(drawerToggle)
        l70.a(viewBinding.drawerContent)
        mainContentFragmentTag = getPreferences(Context.MODE_PRIVATE)
            .getString(MAIN_CONTENT_FRAGMENT_TAG_KEY, MAIN_CONTENT_DEFAULT)
        twoPaneLayout = resources.getBoolean(R.bool.two_pane_layout)
        showBanner = resources.getBoolean(R.bool.show_banner)
        setupFragments()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.faq_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        drawerToggle.l()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle.f(newConfig)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (drawerToggle.g(item)) true else when (item.itemId) {
            R.id.menu_faq -> {
                startActivity(Intent(this, FAQActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                toggleDrawer()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A saved tag replaces the one chosen at random, so the same banner is kept across
        // recreation. Absent keys leave the current values.
        if (savedInstanceState.containsKey(BANNER_FRAGMENT_TAG_KEY)) {
            bannerFragmentTag = savedInstanceState.getString(BANNER_FRAGMENT_TAG_KEY)
        }
        if (savedInstanceState.containsKey(MAIN_CONTENT_FRAGMENT_TAG_KEY)) {
            mainContentFragmentTag =
                savedInstanceState.getString(MAIN_CONTENT_FRAGMENT_TAG_KEY)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Null tags are not written, so on restore the current values stay.
        bannerFragmentTag?.let { outState.putString(BANNER_FRAGMENT_TAG_KEY, it) }
        mainContentFragmentTag?.let { outState.putString(MAIN_CONTENT_FRAGMENT_TAG_KEY, it) }
    }

    override fun onStart() {
        super.onStart()
        updateToolbarText()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            when (requestCode) {
                // 1001 must match the request code used in startLocationResolution. Tracking
                // starts only on RESULT_OK.
                1001 -> if (resultCode == RESULT_OK) locationManager.startTracking()
            }
        } catch (t: Throwable) {
            crashReporting.logException(t)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Request code 0 must match the one passed in requestLocationPermissions. An empty
            // result, as from a cancelled request, leaves granted false.
            0 -> {
                var granted = false
                permissions.forEachIndexed { index, permission ->
                    if(!granted && (Manifest.permission.ACCESS_COARSE_LOCATION == permission
                                || Manifest.permission.ACCESS_FINE_LOCATION == permission)) {
                        // Once granted is true, later entries are ignored. So tracking starts if
                        // either location permission was granted.
                        granted = grantResults[index] == PackageManager.PERMISSION_GRANTED
                    }
                }
                if (granted) locationManager.startTracking()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        smartRefuelingNotificationManager.cancelAllNotifications()
        userPreferences.unregisterOnPreferenceChangeListener(preferenceChangeListener)
        // Each disposable is nulled after disposal, so a second pause does nothing.
        preferenceDisposable?.b()
        preferenceDisposable = null
        subscriptionDisposable?.b()
        subscriptionDisposable = null
        ratingPending = false
        // With resumed false, no permission request or resolution prompt can start while paused.
        resumed = false
        ratingDialog?.cancel()
        ratingDialog = null
        dismissRationale()
    }

    override fun v(marker: D60) {
        val fillingStation: FillingStation = marker.a() as FillingStation
        if (twoPaneLayout) {
            // In two-pane mode, updateListFragment always attaches a list fragment, so this is
            // non-null.
            val fragment: FillingStationsListFragment = requireNotNull(listFragment)
            fragment.setSelectedStationId(fillingStation.fid)
            fragment.scrollToSelectedStation()
        } else {
            // In single pane, the id is left on this activity's intent under
            // FILLING_STATION_ID_KEY.
            intent.putExtra("FILLING_STATION_ID_KEY", fillingStation.fid)
        }
        // Posting runs the switch to the list after the current marker callback has returned.
        Handler(Looper.getMainLooper()).post {
            showMainContent(MAIN_CONTENT_DEFAULT)
        }
    }

    fun showStationOnMap(fillingStation: FillingStation) {
        if (twoPaneLayout) {
            // In two-pane mode, updateMapFragment always attaches a map fragment, so this is
            // non-null.
            val fragment: FillingStationsMapFragment = requireNotNull(mapFragment)
            fragment.setSelectedStationId(fillingStation.fid)
            fragment.updateMarkers()
            fragment.focusSelectedStation()
        } else {
            intent.putExtra("FILLING_STATION_ID_KEY", fillingStation.fid)
        }
        showMainContent("Map")
    }

    fun showHistoricalPanel(
        fillingStation: FillingStation,
        fuelPriceMetrics: PriceThresholds,
    ) {
        if (twoPaneLayout) {
            val fillingStationParcelable = FillingStationParcelable(fillingStation)
            val historicalChartFragment = requireNotNull(historicalFragment)
            val fillingStationsMapFragment = requireNotNull(mapFragment)
            historicalChartFragment.setStationData(fillingStationParcelable, fuelPriceMetrics)
            // The historical container exists only in layouts that have it. The two-pane path
            // requires it.
            val fragmentContainer = requireNotNull(viewBinding.historicalContainer)
            // The panel is sized and animated only when it is hidden. If it is already visible,
            // only its station data changes.
            if (fragmentContainer.visibility == GONE_VISIBILITY) {
                // The width is 0 if the map view is not available yet. That makes the preferred
                // width negative, which forces the fallback below.
                val mapLayoutWidth = fillingStationsMapFragment.n0()?.width ?: 0
                val containerLayoutParams = fragmentContainer.layoutParams as ViewGroup.MarginLayoutParams
                val horizontalMarginsTotal = 2 * resources
                    .getDimensionPixelSize(R.dimen.two_pane_historical_fragment_h_margin)
                // For example, a 1200px map with a 16px margin gives 1200 - 2*16 = 1168px. If the
                // minimum is 600px, the panel is pinned bottom-end over the map.
                var preferredContainerWidth = mapLayoutWidth - horizontalMarginsTotal
                val minContainerWidth = resources.getDimensionPixelSize(R.dimen.two_pane_historical_fragment_min_width)
                if (preferredContainerWidth > minContainerWidth) {
                    (containerLayoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM or Gravity.END
                } else {
                    // When there is too little room, the width comes from r01's bounds minus the
                    // same margins, and the gravity is left unchanged.
                    preferredContainerWidth = r01.a().a(this).a()
                        .width() - horizontalMarginsTotal
                }
                containerLayoutParams.width = preferredContainerWidth
                fragmentContainer.layoutParams = containerLayoutParams
                fragmentContainer.visibility = View.VISIBLE
                // The listener waits until the newly visible container has been laid out, so that
                // its height is known. Before layout the height is 0, and the slide would start
                // from 0 instead of from below.
                fragmentContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                    ) {
                        // The listener removes itself before animating, so it runs only once.
                        // Without this, every later relayout of the container would replay the
                        // slide-in.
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
            // Single pane shows the history in a separate activity instead of a panel.
            openHistoricalActivity(fillingStation, fuelPriceMetrics)
        }
    }

    fun hideHistoricalPanel() {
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
                // GONE is set only after the fade-out finishes. The check in showHistoricalPanel
                // relies on this: the next show will size and animate the panel again.
                container.apply { visibility = GONE_VISIBILITY }
            }
        })
        animSet.start()
    }

    override fun onBackPressed() {
        if (isDrawerOpen()) closeDrawer()
        else super.onBackPressed()
    }

    private fun maybeShowAppRating() {
        // The flag is cleared first, so this runs at most once for each time onInitialize sets it.
        // onCreate and onPause also clear it.
        if (ratingPending) {
            ratingPending = false
            val dialog = KT0(this)
            ratingDialog = dialog
            val minVersion = firebaseRemoteConfigManager.getLong("app_rating_min_version_code")
            val maxVersion = firebaseRemoteConfigManager.getLong("app_rating_max_version_code")
            val title = firebaseRemoteConfigManager.getString("app_rating_title")
            val description = firebaseRemoteConfigManager.getString("app_rating_description")
            val url = firebaseRemoteConfigManager.getString("app_rating_url")
            // The config is added only when the remote range includes 3030601, with both ends
            // inclusive. The callback and start() below run whether or not it was added.
            if (minVersion <= 3030601L && 3030601L <= maxVersion) {
                dialog.e(HT0(
                    this, title, description, url, "3.3.6",
                    10, 200,
                    15
                ))
            }
            dialog.a {
                // This callback is the only place that sets resumed to true, so permission
                // requests and the location resolution prompt stay blocked until it runs. onCreate
                // and onPause set it back to false.
                setResumedAndCheckLocation()
            }
            dialog.start()
        }
    }

    // Picks a banner type at random, weighted by the remote config probabilities
    private fun chooseBannerType() {
        val probabilityOfCustomContent = firebaseRemoteConfigManager
            .getDouble("banner_probability_of_custom_content")
        val probabilityOfGoogleAdMobAd = firebaseRemoteConfigManager
            .getDouble("banner_probability_of_google_admob_ad")
        val probabilityOfNone = firebaseRemoteConfigManager.getDouble("banner_probability_of_none")
        val probabilityOfShareApp = firebaseRemoteConfigManager.getDouble("banner_probability_of_share_app")
        // The order of the four arguments must match the order of BANNER_TAGS, because the result
        // is used as an index into that array.
        selectBannerTag(BANNER_TAGS[s70.a
            .a(probabilityOfCustomContent, probabilityOfGoogleAdMobAd, probabilityOfNone, probabilityOfShareApp)])
    }

    private fun selectBannerTag(bannerFragmentTag: String) {
        this.bannerFragmentTag = bannerFragmentTag
        refreshBanners()
    }

    private fun checkConsentStatus() {
        when (googleAdMobManager.consentStatus) {
            hN.Full,
            hN.NonPersonalized,
            hN.Unknown,
            -> {
                observeLegalChanges()
            }
            hN.Limited,
            hN.None -> {
                val lastShownTimestamp = userPreferences.consentString
                if (!lastShownTimestamp.isBlank()) {
                    try {
                        val nextConsentTiming = eM0.a(lastShownTimestamp, fu.LAZY)
                        val nextConsentTimestamp = nextConsentTiming.d()
                        val now = Instant.now()
                        val userSubscription = userPreferences.userSubscription
                        val waitDays = when (userSubscription) {
                            is UserSubscription.None -> firebaseRemoteConfigManager
                                .getLong("google_admob_insufficient_consent_retry_days")
                            is UserSubscription.Subscriber -> firebaseRemoteConfigManager
                                .getLong("google_admob_insufficient_consent_retry_days_subscriber")
                        }
                        // For example, a timestamp on day D with a 30-day wait shows the form
                        // again only once now is past D+30. Subscribers use a separate wait value
                        // from remote config.
                        val consentDate = nextConsentTimestamp.plus(waitDays, ChronoUnit.DAYS)
                        // When the form is shown, observeLegalChanges is not called on this path.
                        // In that case the rating step and its location check do not run.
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

    private fun getRouteTitle(): String {
        return userPreferences.title
    }

    private fun buildRouteSubtitle(): String? {
        val routePlan = userPreferences.directionsResponse
        if (routePlan == null) {
            // Without a route, locationType 1 shows the manual address. Any other type shows the
            // automatic label.
            return if (userPreferences.locationType == 1) {
                AddressFormatter.format(userPreferences.manualLocationAddress)
            } else {
                getString(R.string.location_type_automatic_long)
            }
        } else if (routePlan.routes != null && "OK" == routePlan.status) {
            val unknownLocationLabel = getString(R.string.address_unknown)
            val formattedStartLocation = AddressFormatter.format(
                routePlan.routes!![0].legs!![0].start_address ?: unknownLocationLabel)
            var formattedEndLocation = AddressFormatter.format(routePlan.routes!![routePlan.routes!!.size - 1]
                .legs!![routePlan.routes!![routePlan.routes!!.size - 1]
                .legs!!.size - 1].end_address ?: unknownLocationLabel)
            var trimmedStartLocation = formattedStartLocation
            // For example, with a max of 40 and a half of 20: a 12-char start and a 35-char end
            // give 47 > 40, so the end is cut to 28. If both are at least 20, each is cut to 20.
            // The " → " separator is not counted.
            if (trimmedStartLocation.length + formattedEndLocation.length > subtitleMaxLength) {
                if (formattedStartLocation.length < subtitleHalfLength) {
                    formattedEndLocation = AddressFormatter.truncate(
                        formattedEndLocation,
                        subtitleMaxLength - formattedStartLocation.length
                    )
                } else if (formattedEndLocation.length < subtitleHalfLength) {
                    trimmedStartLocation = AddressFormatter.truncate(
                        formattedStartLocation,
                        subtitleMaxLength - formattedEndLocation.length
                    )
                } else {
                    trimmedStartLocation = AddressFormatter.truncate(formattedStartLocation, subtitleHalfLength)
                    formattedEndLocation = AddressFormatter.truncate(formattedEndLocation, subtitleHalfLength)
                }
            }
            val subtitle = "$trimmedStartLocation \u2192 $formattedEndLocation"
            return subtitle
        }
        return null
    }

    private fun updateToolbarText() {
        val actionBar = requireNotNull(supportActionBar)
        val currentTitle = actionBar.l()
        val newTitle = getRouteTitle()
        // The title and subtitle are set only when they change.
        if (currentTitle == null || currentTitle != newTitle) {
            actionBar.A(newTitle)
        }
        val currentSubtitle = actionBar.j()
        val newSubtitle = buildRouteSubtitle()
        if (currentSubtitle == null || currentSubtitle != newSubtitle) {
            actionBar.z(newSubtitle)
        }
    }

    fun resetLocation() {
        // Clearing both gates lets the check below ask for permissions and show the resolution
        // prompt again.
        smartRefuelingUpdateManager.resetData()
        locationPermissions = null
        resolutionException = null
        checkLocationSettings2()
    }

    private fun isDrawerOpen(): Boolean {
        return viewBinding.drawerLayout.C(GravityCompat.START)
    }

    private fun openDrawer() {
        viewBinding.drawerLayout.K(GravityCompat.START)
    }

    fun closeDrawer() {
        viewBinding.drawerLayout.d(GravityCompat.START)
    }

    private fun toggleDrawer() {
        if (isDrawerOpen()) closeDrawer()
        else openDrawer()
    }

    private fun setupFragments() {
        addControllerFragment()
        updateHistoricalFragment()
        updateListFragment()
        updateMapFragment()
    }

    private fun refreshBanners() {
        // Banner fragments are touched only once the activity is at least STARTED. Earlier calls
        // do nothing.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            updateCustomContentBanner()
            updateAdMobBanner()
            updateShareAppBanner()
        }
    }

    private fun addControllerFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Fragments are looked up by tag, so an instance that survived recreation is reused
        // instead of being added twice.
        var fragment = fragmentManager.findFragmentByTag("Controller") as FillingStationsControllerFragment?
        if (fragment == null) {
            fragment = fragmentManager.fragmentFactory
                .instantiate(classLoader, controllerFragmentClassName) as FillingStationsControllerFragment
            fragment.a2(true)
            fragmentTransaction.c(R.id.controllerContainer, fragment, "Controller")
        } else {
            fragmentTransaction.g(fragment)
        }
        controllerFragment = fragment
        fragmentTransaction.h()
    }

    private fun updateHistoricalFragment() {
        val fragmentManager = supportFragmentManager
        var fragment = fragmentManager.findFragmentByTag("Historical")
            as FillingStationHistoricalFragmentOnTop?
        if (viewBinding.historicalContainer != null) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            if (fragment == null) {
                fragment = fragmentManager.fragmentFactory
                    .instantiate(classLoader, historicalFragmentClassName) as FillingStationHistoricalFragmentOnTop
                fragment.a2(true)
                fragmentTransaction.c(R.id.historicalContainer, fragment, "Historical")
            } else {
                fragmentTransaction.g(fragment)
            }
            historicalFragment = fragment
            fragmentTransaction.h()
        } else if (fragment != null && !fragment.t0()) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.l(fragment)
            historicalFragment = fragment
            fragmentTransaction.j()
        }
    }

    private fun openHistoricalActivity(fillingStation: FillingStation?, fuelPriceMetrics: PriceThresholds?) {
        // If either argument is null, nothing is started.
        if(fillingStation != null && fuelPriceMetrics != null) {
            val intent = Intent(this, FillingStationHistoricalActivity::class.java).apply {
                val fillingStationParcelableWrapper = FillingStationParcelable(fillingStation)
                putExtra("fillingStationParcelableWrapper", fillingStationParcelableWrapper)
                putExtra("fuelPriceMetrics", fuelPriceMetrics)
            }
            startActivity(intent)
        }
    }

    private fun updateListFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        var fragment = fragmentManager.findFragmentByTag("List")
            as FillingStationsListFragment?
        if (twoPaneLayout || MAIN_CONTENT_DEFAULT == mainContentFragmentTag) {
            if (fragment == null) {
                fragment = fragmentManager.fragmentFactory
                    .instantiate(classLoader, listFragmentClassName) as FillingStationsListFragment
                fragment.a2(true)
                fragmentTransaction.c(R.id.listContentContainer, fragment, "List")
            } else {
                fragmentTransaction.g(fragment)
            }
        } else if (fragment != null && !fragment.t0()) {
            fragmentTransaction.l(fragment)
        }
        // This is null in single pane when Map is selected and no list fragment was ever added.
        listFragment = fragment
        fragmentTransaction.h()
    }

    private fun updateMapFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        var fragment = fragmentManager.findFragmentByTag("Map")
            as FillingStationsMapFragment?
        if (twoPaneLayout || "Map" == mainContentFragmentTag) {
            if (fragment == null) {
                fragment = fragmentManager.fragmentFactory
                    .instantiate(classLoader, mapFragmentClassName) as FillingStationsMapFragment
                fragment.a2(true)
                fragmentTransaction.c(R.id.mapContentContainer, fragment, "Map")
            } else {
                fragmentTransaction.g(fragment)
            }
        } else if (fragment != null && !fragment.t0()) {
            fragmentTransaction.l(fragment)
        }
        mapFragment = fragment
        fragmentTransaction.h()
    }

    fun showMainContent(mainContentFragmentTag: String) {
        this.mainContentFragmentTag = mainContentFragmentTag
        // The tag is persisted so that the next onCreate reads it back from getPreferences.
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

    private fun launchMapsChooser(fillingStation: FillingStation) {
        val packageManager = packageManager
        val position = "${fillingStation.latitude},${fillingStation.longitude}"
        // z=13 is the geo URI zoom level. This URI is used only to find installed handlers, as the
        // chooser base, and as the fallback for other listed packages.
        val defaultMapsUri = Uri.parse("geo:$position?z=13")
        val label = Uri.encode(fillingStation.sign)
        var hereUri = Uri.parse("geo:0,0?q=$position($label)&z=13")
        val driveUri = defaultMapsUri
        val userLocation = locationManager.coordinates
        val googleMapsUri = if (userLocation != null) {
            Uri.parse(
                "https://www.google.com/maps/dir/?api=1&travelmode=driving&origin=${userLocation.latitude},${userLocation.longitude}&destination=$position"
            )
        } else {
            hereUri
        }

        // googleMapsUri was already chosen above. Without a user location, Google Maps and HERE
        // both get the geo query. With one, Google Maps gets driving directions and HERE gets this
        // share link.
        if (userLocation != null) {
            hereUri = Uri.parse(
                "https://share.here.com/r/${userLocation.latitude},${userLocation.longitude}/" +
                    "${fillingStation.latitude},${fillingStation.longitude},$label?m=d"
            )
        }

        val mapsIntent = Intent(Intent.ACTION_VIEW, defaultMapsUri)
        mapsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mapsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        val resolvedIntentInfoList: List<ResolveInfo> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.queryIntentActivities(
                mapsIntent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.queryIntentActivities(mapsIntent, PackageManager.MATCH_DEFAULT_ONLY)
        }
        val labeledIntents = Ie0.A(resolvedIntentInfoList)
            .t { resolveInfo -> MAPS_PACKAGES.contains(resolveInfo.activityInfo.packageName) }
            .E { resolveInfo ->
                val packageName = resolveInfo.activityInfo.packageName
                val className = resolveInfo.activityInfo.name
                val icon = resolveInfo.activityInfo.icon
                val appLabel = resolveInfo.loadLabel(packageManager)
                val baseMapsUri = when (packageName) {
                    "com.google.android.apps.maps" -> googleMapsUri
                    "com.here.app.maps" -> hereUri
                    else -> driveUri
                }
                val astMapsIntent = Intent(Intent.ACTION_VIEW, baseMapsUri)
                astMapsIntent.setPackage(packageName)
                astMapsIntent.setClassName(packageName, className)
                astMapsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                astMapsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                LabeledIntent(astMapsIntent, packageName, appLabel.toString(), icon)
            }
            .Y(kotlin.math.max(1, resolvedIntentInfoList.size))
            .b()
            .sortedWith { li1, li2 ->
                val i1 = MAPS_PACKAGES.indexOf(li1.getPackage()).takeUnless { it == -1 } ?: Int.MAX_VALUE
                val i2 = MAPS_PACKAGES.indexOf(li2.getPackage()).takeUnless { it == -1 } ?: Int.MAX_VALUE
                compareValues(i1, i2)
            }
        // If none of the listed packages can handle geo URIs, a toast is shown instead of a
        // chooser.
        if (labeledIntents.isNotEmpty()) {
            val chooserIntent = Intent.createChooser(mapsIntent, null)
            // The labeled intents are offered as extra chooser entries, each pinned to its
            // resolved activity.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, labeledIntents.toTypedArray<Parcelable>())
            startActivity(chooserIntent)
        } else {
            Toast.makeText(this, resources.getString(R.string.install_maps_app), Toast.LENGTH_LONG).show()
        }
    }

    private fun updateAdMobBanner() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        var fragment = fragmentManager.findFragmentByTag("GoogleAdMobAdBanner")
            as GoogleAdMobAdBannerFragment?
        if (userPreferences.userSubscription is UserSubscription.None
            && legalManager.d().c()
            && showBanner && "GoogleAdMobAdBanner" == bannerFragmentTag
        ) {
            if (fragment == null) {
                fragment = fragmentManager.fragmentFactory
                    .instantiate(classLoader, googleAdMobFragmentClassName) as GoogleAdMobAdBannerFragment
                fragment.a2(true)
                fragmentTransaction.c(R.id.googleAdMobAdBannerContainer, fragment, "GoogleAdMobAdBanner")
            } else {
                fragmentTransaction.g(fragment)
            }
        } else if (fragment != null && !fragment.t0()) {
            fragmentTransaction.l(fragment)
        }
        googleAdMobBannerFragment = fragment
        fragmentTransaction.h()
    }

    private fun updateCustomContentBanner() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        var fragment = fragmentManager.findFragmentByTag("CustomContentBanner")
            as CustomContentBannerFragment?
        if (showBanner && "CustomContentBanner" == bannerFragmentTag) {
            if (fragment == null) {
                fragment = fragmentManager.fragmentFactory
                    .instantiate(classLoader, customContentFragmentClassName) as CustomContentBannerFragment
                fragment.a2(true)
                fragmentTransaction.c(R.id.customContentBannerContainer, fragment, "CustomContentBanner")
            } else {
                fragmentTransaction.g(fragment)
            }
        } else if (fragment != null && !fragment.t0()) {
            fragmentTransaction.l(fragment)
        }
        customContentBannerFragment = fragment
        fragmentTransaction.h()
    }

    private fun updateShareAppBanner() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        var fragment = fragmentManager.findFragmentByTag("ShareAppBanner")
            as ShareAppBannerFragment?
        if (showBanner && "ShareAppBanner" == bannerFragmentTag) {
            if (fragment == null) {
                fragment = fragmentManager.fragmentFactory
                    .instantiate(classLoader, shareAppBannerFragmentClassName) as ShareAppBannerFragment
                fragment.a2(true)
                fragmentTransaction.c(R.id.shareAppBannerContainer, fragment, "ShareAppBanner")
            } else {
                fragmentTransaction.g(fragment)
            }
        } else if (fragment != null && !fragment.t0()) {
            fragmentTransaction.l(fragment)
        }
        shareAppBannerFragment = fragment
        fragmentTransaction.h()
    }

    private fun checkLocationSettings2() {
        if (userPreferences.locationType == 0) {
            if (locationManager.lacksLocationPermission()) {
                // A null value means the permissions have not been asked for yet. resetLocation
                // and switching away from type 0 clear it, which allows another request.
                if (locationPermissions == null) {
                    locationPermissions = arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    // If the activity is not resumed, requestLocationPermissions does nothing, but
                    // locationPermissions stays set. No new request is made until it is cleared.
                    requestLocationPermissions()
                }
            } else {
                // The settings check covers both the active and the inactive request.
                val mLocationSettingsRequest: F40 = F40.a()
                    .a(locationManager.activeRequest)
                    .a(locationManager.inactiveRequest)
                    .c(true)
                    .b()
                E40
                    .b(this)
                    .c(mLocationSettingsRequest)
                    .f { locationManager.startTracking() }
                    .apply {
                        // A resolution is attempted only while none is held. resetLocation and
                        // leaving type 0 clear it so the prompt can show again.
                        if (resolutionException == null) {
                            d { e ->
                                when ((e as o7).b()) {
                                    // Resolution required
                                    6 -> try {
                                        // Show the dialog by calling startResolutionForResult(),
                                        // and check the result in onActivityResult().
                                        resolutionException = e as Gu0
                                        // A ClassCastException from the cast is caught below, so
                                        // other exception types with status 6 are ignored.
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
            // Leaving automatic location clears both gates, so coming back to it asks again.
            locationPermissions = null
            resolutionException = null
            locationManager.stopTracking()
        }
    }

    private fun requestLocationPermissions() {
        locationPermissions?.let { permissions ->
            if (resumed) {
                var shouldShowRationale = false
                permissions.forEach { permission ->
                    if (!shouldShowRationale) {
                        // The rationale is shown if any of the permissions asks for it. Checking
                        // stops at the first one that does.
                        shouldShowRationale = T1.r(this, permission)
                    }
                }
                if (shouldShowRationale) {
                    // -2: shown until dismissed
                    rationaleSnackbar = X50(
                        snackbarManager,
                        resources.getString(R.string.location_permissions_rationale),
                        -2,
                    ).c(resources.getString(R.string.location_permissions_rationale_action))
                    .b { T1.q(this, permissions, 0) }
                    rationaleSnackbar?.let { rationaleSnackbar -> snackbarManager.f(rationaleSnackbar) }
                } else {
                    T1.q(this, permissions, 0)
                }
            }
        }
    }

    private fun dismissRationale() {
        rationaleSnackbar?.g()
        rationaleSnackbar = null
    }

    private fun startLocationResolution() {
        resolutionException?.let { exception ->
            if (resumed) {
                try {
                    // Nothing happens unless the activity is resumed. The result comes back to
                    // onActivityResult under 1001.
                    exception.c(this, 1001)
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        }
    }

    private fun observeLegalChanges() {
        legalManager.k(this) { maybeShowAppRating() }
    }

    private fun setResumedAndCheckLocation() {
        resumed = true
        checkLocationSettings2()
    }

    fun showConsentForm() {
        legalManager.i(this) {}
    }

}
