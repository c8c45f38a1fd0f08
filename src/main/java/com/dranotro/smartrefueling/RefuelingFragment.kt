/*
 * Builds the main settings panel of the refuelling screen and turns taps on its buttons into
 * dialogs, activity launches and writes to userPreferences. Dialog results return by two paths:
 * address and route dialogs call back into onLocationDialogOK and onRouteDialogOK, while distance
 * pickers publish through the activity-scoped SingleChoiceViewModel, which onResume subscribes to.
 * Address and route input may be resolved through geocoding or directions requests on the io
 * scheduler, and the results are stored as preferences. refreshUi redraws every label and
 * visibility from userPreferences and remote config, and runs on resume, on preference changes and
 * on remote config changes. Listeners and subscriptions are added in onResume and removed in
 * onPause, so the UI is only refreshed while the fragment is resumed.
 */
package com.dranotro.smartrefueling

import android.content.Intent
import android.content.SharedPreferences
import android.location.Address
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels

import com.google.android.gms.maps.model.LatLng
import com.dranotro.commons.android.core.ui.widget.ControllerButtonMaterial
import io.reactivex.android.schedulers.AndroidSchedulers
import com.dranotro.proguardrepackagedclasses.BaseFragment
import com.dranotro.proguardrepackagedclasses.CrashReporter
import io.reactivex.disposables.CompositeDisposable
import com.dranotro.proguardrepackagedclasses.SingleChoiceViewModel
import io.reactivex.observers.DisposableObserver
import com.dranotro.proguardrepackagedclasses.FirebaseRemoteConfigManager
import com.dranotro.proguardrepackagedclasses.FragmentRefuelingBinding
import com.google.gson.Gson
import com.dranotro.proguardrepackagedclasses.LeakCanaryLauncher
import org.apache.commons.text.WordUtils
import com.dranotro.proguardrepackagedclasses.RemoteConfigListener
import io.reactivex.schedulers.Schedulers
import io.reactivex.rxkotlin.addTo

import javax.inject.Inject

import java.io.IOException

/**
 * Acts as the click listener for every panel button and as a remote config listener. Its injected
 * fields must be filled by injectDependencies before any lifecycle method that reads them runs.
 */
class RefuelingFragment internal constructor() : BaseFragment(), View.OnClickListener, RemoteConfigListener {

    /**
     * Filled by injectDependencies through appComponent.memberRefuelingFragment(this). Reading it
     * before then throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var crashReporting: CrashReporter
        internal set

    @Inject
    lateinit var shareHelper: ShareHelper
        internal set

    @Inject
    lateinit var firebaseRemoteConfigManager: FirebaseRemoteConfigManager
        internal set

    @Inject
    lateinit var googleMapsAPIClient: GeocoderHelper
        internal set

    @Inject
    lateinit var locationManager: LocationTracker
        internal set

    @Inject
    lateinit var userPreferences: RefuelingSettings
        internal set

    /**
     * Loaded in onViewCreated from a string array and indexed by userPreferences.locationType in
     * refreshUi, so it must be set before the first refreshUi.
     */
    private lateinit var locationOptions: List<String>

    /**
     * Read from an integer resource in onCreate and passed as the result limit to every geocode
     * request.
     */
    private var addressSearchMaxResults: Int = 0

    /**
     * Holds the observer of the latest geocode request, so a new request or onDestroyView can
     * dispose the previous one. At most one is tracked at a time.
     */
    private var addressSearchCallback: DisposableObserver<List<Address>>? = null
    /**
     * Same role as addressSearchCallback, but for directions requests.
     */
    private var routeCallback: DisposableObserver<GoogleMapsDirectionsResponse>? = null
    /**
     * Holds subscriptions that live from onResume to onPause. clear() disposes them but keeps the
     * container usable for the next onResume.
     */
    private val disposables = CompositeDisposable()

    /**
     * Kept as a field so the same instance is registered and unregistered. SharedPreferences holds
     * listeners weakly, so this field also keeps the listener alive.
     */
    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, s -> onPreferenceChanged(sharedPreferences, s) }

    /**
     * Scoped to the host activity, so any fragment of that activity that obtains it the same way
     * gets this same instance.
     */
    private val viewModel: SingleChoiceViewModel by activityViewModels()

    private var _binding: FragmentRefuelingBinding? = null

    /**
     * Only valid between onCreateView and onDestroyView. Outside that window requireNotNull throws
     * IllegalArgumentException.
     */
    private val binding get() = requireNotNull(_binding)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cast requires the host to be SmartRefuelingActivity; any other host throws
        // ClassCastException.
        val activity = requireActivity() as SmartRefuelingActivity

        // Reattach the listeners of dialogs that survived a configuration change
        val addressSearchDialogFragment = activity.supportFragmentManager.findFragmentByTag("PREF_LOCATION_TYPE") as AddressSearchDialogFragment?
        if (addressSearchDialogFragment != null) {
            // Fragments restored by the FragmentManager are recreated without runtime fields, so
            // the callback into this fragment instance has to be set again. The tag must match the
            // one used in onClick.
            addressSearchDialogFragment.setOnAddressSelectedListener(::onLocationDialogOK)
        }
        val routeDialogFragment = activity.supportFragmentManager.findFragmentByTag("PREF_ROUTE") as RouteDialogFragment?
        if (routeDialogFragment != null) {
            // Uses the same "PREF_ROUTE" tag that both route buttons pass when showing the dialog.
            routeDialogFragment.listener = RouteDialogFragment.RouteSelectionListener(::onRouteDialogOK)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addressSearchMaxResults = resources.getInteger(R.integer.address_search_max_results)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's layoutInflater rather than the inflater parameter. The
        // binding is released again in onDestroyView.
        _binding = FragmentRefuelingBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Disposing in-flight requests stops a late result from calling onNext or onError once the
        // view is gone. The onError handlers check isDisposed for this reason.
        addressSearchCallback?.dispose()
        routeCallback?.dispose()
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Stops the view model subscription started in onResume, so dialog results are only
        // handled while resumed.
        disposables.clear()
        firebaseRemoteConfigManager.unregisterListener(this)
        userPreferences.unregisterPreferenceListener(preferenceChangeListener)
    }

    override fun onResume() {
        super.onResume()
        firebaseRemoteConfigManager.registerListener(this)
        refreshUi()
        // The result key is the dialog tag given in createAndShowMaxDistanceDialogFragment or
        // createAndShowMaxRouteDistanceDialogFragment, and the position is an index into the
        // matching options list. For example, key "PREF_MAX_DISTANCE" with position 2 stores
        // standardDistanceOptions[2] as an Int. Any other key is ignored.
        viewModel
            .singleChoiceSelections
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { dialogResult ->
                val tag = dialogResult.key
                if (tag == "PREF_MAX_DISTANCE") {
                    val value = RefuelingSettings.standardDistanceOptions[dialogResult.position].toInt()
                    userPreferences.setMaxDistance(value)
                } else if (tag == "PREF_MAX_ROUTE_DISTANCE") {
                    val value = RefuelingSettings.routeDistanceOptions[dialogResult.position].toInt()
                    userPreferences.setMaxRouteDistance(value)
                }
            }
            .addTo(disposables)
        // Registered after refreshUi has drawn the current state, and unregistered in onPause.
        userPreferences.registerPreferenceListener(preferenceChangeListener)
    }

    override fun injectDependencies() {
        (requireActivity() as SmartRefuelingBaseActivity)
                .appComponent
                .memberRefuelingFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity() as SmartRefuelingActivity

        binding.userTypeGroup.userTypeButton.setOnClickListener(this)
        binding.settingsGroup.settingsButton.setOnClickListener(this)
        // contentToggle and its buttons are nullable in the binding, so these calls do nothing
        // when that group is absent from the inflated layout.
        binding.contentToggle?.listButton?.setOnClickListener(this)
        binding.contentToggle?.mapButton?.setOnClickListener(this)
        binding.locationGroup.locationButton.setOnClickListener(this)
        binding.routeGroup.rateUsButton.setOnClickListener(this)
        // These buttons receive the activity rather than this click listener, so their taps are
        // not routed through onClick.
        binding.routeGroup.fuelTypeButton.setActivity(activity)
        binding.routeGroup.consentButton.setOnClickListener(this)
        binding.routeGroup.resultsModeButton.setActivity(activity)
        binding.routeGroup.addRouteButton.setOnClickListener(this)
        binding.routeGroup.resultsModeRouteButton.setActivity(activity)
        binding.routeGroup.changeRouteButton.setOnClickListener(this)
        binding.routeGroup.maxDistanceButton.setOnClickListener(this)
        binding.routeGroup.maxRouteDistanceButton.setOnClickListener(this)
        binding.routeGroup.priceAgeButton.setActivity(activity)
        binding.routeGroup.discountsButton.setOnClickListener(this)
        binding.shareGroup.shareAppButton.setOnClickListener(this)
        binding.routeGroup.removeRouteButton.setOnClickListener(this)
        binding.footerGroup.footerButton.setOnClickListener(this)
        binding.footerGroup.footerSummaryButton.setOnClickListener(this)


        // findViewById returns null if the debug section has no such view, hence the safe call on
        // the next line.
        val leakCanaryButton = binding.debugSection.root.findViewById<ControllerButtonMaterial>(R.id.leakCanaryButton)
        leakCanaryButton?.setOnClickListener(this)

        binding.footerGroup.settingsRowButton.setOnClickListener(this)
        binding.locationGroup.manualLocationButton.setOnClickListener(this)
        binding.locationGroup.routeSummaryButton.setOnClickListener(this)
        binding.locationGroup.routeSummaryDetailButton.setOnClickListener(this)
        binding.locationGroup.locationDescriptionButton.setOnClickListener(this)

        locationOptions = resources.getStringArray(R.array.location_options).toList()
    }

    override fun onClick(v: View) {
        // Every tap first hides the keyboard, then dispatches on the view id. An id without a
        // branch does nothing more.
        val activity = requireActivity() as SmartRefuelingActivity
        activity.hideKeyboard()
        when (v.id) {
            R.id.userTypeButton -> {
                val intent = Intent(activity, UserTypeActivity::class.java)
                startActivity(intent)
            }
            R.id.rateUsButton -> {
                // The rating URL comes from remote config. NEW_TASK and NEW_DOCUMENT open it in
                // its own task and recents entry, and NO_HISTORY keeps it out of the back stack
                // once the user leaves it.
                val uri = Uri.parse(firebaseRemoteConfigManager.getString("app_rating_url"))
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                startActivity(intent)
            }
            R.id.settingsButton -> {
                val intent = Intent(activity, SmartRefuelingSettingsActivity::class.java)
                startActivity(intent)
            }
            R.id.consentButton -> activity.showConsentForm()
            R.id.shareAppButton -> shareHelper.shareApp()
            R.id.locationButton -> createAndShowAddressSearchDialogFragment(activity, "PREF_LOCATION_TYPE")
            // Both route buttons open the same dialog under "PREF_ROUTE", the tag
            // onActivityCreated uses to reattach its listener.
            R.id.changeRouteButton -> createAndShowRouteDialogFragment(activity, "PREF_ROUTE")
            R.id.addRouteButton -> createAndShowRouteDialogFragment(activity, "PREF_ROUTE")
            // A null route makes refreshUi switch the panel back to the single-location layout.
            R.id.removeRouteButton -> userPreferences.setRoute(null)
            R.id.discountsButton -> startActivity(Intent(activity, FillingStationsDiscountsActivity::class.java))
            R.id.maxDistanceButton -> createAndShowMaxDistanceDialogFragment(activity, "PREF_MAX_DISTANCE")
            R.id.maxRouteDistanceButton -> createAndShowMaxRouteDistanceDialogFragment(activity, "PREF_MAX_ROUTE_DISTANCE")
            R.id.changeContentFragmentToListButton -> activity.showMainContent("List")
            R.id.changeContentFragmentToMapButton -> activity.showMainContent("Map")
            R.id.leakCanaryButton -> {
                LeakCanaryLauncher.launch(activity)
            }
        }
    }

    override fun onRemoteConfigChanged() {
        refreshUi()
    }

    /**
     * Resolves the chosen location in three ways: it resets to the current location, stores the
     * given coordinates directly, or geocodes the typed description when no coordinates came back.
     * For example, type 2 with latLng null and a typed street starts a geocode request and stores
     * the first match.
     */
    private fun onLocationDialogOK(addressDescription: String?, latLng: LatLng?, locationType: Int) {
        // Location type 0 means the device's current location
        if (locationType == 0) {
            userPreferences.resetManualLocation()
        } else if (latLng != null) {
            userPreferences.setManualLocation(Coordinates.fromLatLng(latLng), addressDescription.orEmpty())
        } else {
            // Disposes any earlier geocode request so only the newest search can store a location.
            addressSearchCallback?.dispose()
            val geocodeCallback = object : DisposableObserver<List<Address>>() {

                override fun onComplete() {}

                override fun onNext(addresses: List<Address>) {
                    // Only the first returned address is used, with its lines joined as the stored
                    // description.
                    val address = addresses[0]
                    val description = GeocoderHelper.joinAddressLines(address)
                    val coordinates = Coordinates(
                            address.latitude,
                            address.longitude)
                    userPreferences.setManualLocation(coordinates, description)
                }

                override fun onError(error: Throwable) {
                    // Shows nothing if this observer was disposed, for example by onDestroyView or
                    // by a newer search.
                    if (!isDisposed) {
                        val errorMessage = when (error) {
                            is IOException -> resources.getString(R.string.location_error_no_connection)
                            is GeocodingError.NoResultsError -> resources.getString(R.string.location_error_not_found)
                            else -> resources.getString(R.string.location_error_unknown)
                        }
                        // IOException is reported as no connection and
                        // GeocodingError.NoResultsError as not found; any other error gets the
                        // generic message.
                        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
                    }
                }
            }
            // Stored before subscribing so the request can be disposed even while it is still
            // running.
            addressSearchCallback = geocodeCallback
            googleMapsAPIClient
                    .geocode(addressDescription.orEmpty(), addressSearchMaxResults, "ES")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(geocodeCallback)
        }
    }

    /**
     * Builds the origin and destination, requests directions, and stores the response as JSON
     * through setRoute. When originLocationUseCurrent is true, the tracked device coordinates
     * replace originLocation, and startLocation is null if none are known yet.
     */
    private fun onRouteDialogOK(
            originAddressDescription: String,
            originLocation: LatLng?,
            originLocationUseCurrent: Boolean,
            destinationAddressDescription: String,
            destinationLocation: LatLng?,
            avoidTolls: Boolean) {
        val startLocation: LatLng? = when (originLocationUseCurrent) {
            true -> {
                locationManager.coordinates?.let { coordinates ->
                    Coordinates.toLatLng(coordinates)
                }
            }
            false -> originLocation
        }
        // formatLocation receives both the optional coordinates and the description with ", Spain"
        // appended. Which of the two it uses is up to formatLocation.
        val origin = GeocoderHelper.formatLocation(
                startLocation,
                "$originAddressDescription, Spain")
        val destination = GeocoderHelper.formatLocation(
                destinationLocation,
                "$destinationAddressDescription, Spain")

        // Disposes any earlier directions request, so only the latest route choice can be stored.
        routeCallback?.dispose()
        val directionsCallback = object : DisposableObserver<GoogleMapsDirectionsResponse>() {

            override fun onComplete() {}

            override fun onNext(gMapsDirectionsResponse: GoogleMapsDirectionsResponse) {
                // The response is serialised with Gson and kept as a JSON string. refreshUi only
                // checks whether a route is present.
                val json = Gson().toJson(gMapsDirectionsResponse, GoogleMapsDirectionsResponse::class.java)
                userPreferences.setRoute(json)
            }

            override fun onError(error: Throwable) {
                if (!isDisposed) {
                    val errorMessage = when (error) {
                        is IOException -> resources.getString(R.string.route_error_no_connection)
                        is GeocodingError.NoResultsError -> resources.getString(R.string.route_error_zero_results)
                        else -> resources.getString(R.string.route_error_unknown_error)
                    }
                    // Error mapping mirrors the geocode handler, but uses the route error strings.
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
                }
            }
        }
        routeCallback = directionsCallback
        googleMapsAPIClient
            .getDirections(
                origin,
                destination,
                if (avoidTolls) "tolls" else null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(directionsCallback)
    }

    /**
     * The tag becomes the fragment tag, which onActivityCreated uses to find and reattach the
     * dialog after recreation.
     */
    private fun createAndShowAddressSearchDialogFragment(activity: SmartRefuelingActivity, dialogTag: String) {
        val dialogFragment = AddressSearchDialogFragment()
        dialogFragment.setOnAddressSelectedListener(::onLocationDialogOK)
        dialogFragment.show(activity.supportFragmentManager, dialogTag)
    }

    private fun createAndShowRouteDialogFragment(activity: SmartRefuelingActivity, dialogTag: String) {
        RouteDialogFragment()
                .apply {
                    listener = RouteDialogFragment.RouteSelectionListener(this@RefuelingFragment::onRouteDialogOK)
                }
                .show(activity.supportFragmentManager, dialogTag)
    }

    private fun createAndShowMaxDistanceDialogFragment(activity: SmartRefuelingActivity, dialogTag: String) {
        // Preselects the entry equal to the stored max distance. indexOf returns -1 when the
        // stored value is not one of the options.
        val defaultValue = RefuelingSettings.standardDistanceOptions.indexOf(userPreferences.maxDistance)
        val choices = buildMaxDistanceChoices()
        val title = activity.getString(R.string.preferences_max_distance_label)
        // The tag is also the key the dialog result carries back to the onResume subscription.
        val dialog = SingleChoiceDialogFragment.newInstance(dialogTag, defaultValue, choices, title)
        dialog.show(activity.supportFragmentManager, dialogTag)
    }

    private fun createAndShowMaxRouteDistanceDialogFragment(activity: SmartRefuelingActivity, dialogTag: String) {
        // Same as the max distance dialog, but over routeDistanceOptions and maxRouteDistance.
        val defaultValue = RefuelingSettings.routeDistanceOptions.indexOf(userPreferences.maxRouteDistance)
        val choices = buildMaxRouteDistanceChoices()
        val title = activity.getString(R.string.preferences_max_route_distance_label)
        val dialog = SingleChoiceDialogFragment.newInstance(dialogTag, defaultValue, choices, title)
        dialog.show(activity.supportFragmentManager, dialogTag)
    }

    /**
     * Builds one labelled choice per standard distance option. An option is flagged when it is
     * above the remote-config free limit, and locked when it is flagged and the user has no
     * subscription. For example, with a limit of 10 and an option of 25, "25 km" is flagged, and
     * locked only for UserSubscription.None.
     */
    private fun buildMaxDistanceChoices(): List<SingleChoiceItem> {
        val freeLimit = firebaseRemoteConfigManager.getLong("data_query_free_limits_max_distance").toInt()
        val unit = resources.getString(R.string.km)
        return RefuelingSettings.standardDistanceOptions.map { item ->
            val value = item.toInt()
            val choice = "$value $unit"
            val exceedsFreeLimit = value > freeLimit
            val locked = exceedsFreeLimit && userPreferences.subscription == UserSubscription.None
            SingleChoiceItem(
                choice,
                exceedsFreeLimit,
                locked
            )
        }
    }

    /**
     * Same rule as buildMaxDistanceChoices, but with the route distance options and the route free
     * limit key.
     */
    private fun buildMaxRouteDistanceChoices(): List<SingleChoiceItem> {
        val freeLimit = firebaseRemoteConfigManager.getLong("data_query_free_limits_max_route_distance").toInt()
        val unit = resources.getString(R.string.km)
        return RefuelingSettings.routeDistanceOptions.map { item ->
            val value = item.toInt()
            val choice = "$value $unit"
            val exceedsFreeLimit = value > freeLimit
            val locked = exceedsFreeLimit && userPreferences.subscription == UserSubscription.None
            SingleChoiceItem(
                choice,
                exceedsFreeLimit,
                locked
            )
        }
    }

    /**
     * Any key change triggers a full redraw; the arguments are not used.
     */
    private fun onPreferenceChanged(pref: SharedPreferences, key: String?) {
        refreshUi()
    }

    /**
     * Redraws the panel from current preferences and remote config. It needs a live binding and a
     * loaded locationOptions, which holds whenever it runs from onResume or from the listeners
     * active until onPause.
     */
    private fun refreshUi() {
        val iabEnabled = firebaseRemoteConfigManager.getBoolean("iab_enabled")
        val userType = userPreferences.subscription

        val titleResId: Int
        val summaryResId: Int

        // The title and summary are vals assigned once per branch. Adding a UserSubscription type
        // needs a new branch here.
        when (userType) {
            is UserSubscription.None -> {
                titleResId = R.string.user_type_button_title_free_ads
                summaryResId = R.string.user_type_button_summary_free_ads
            }
            is UserSubscription.Subscriber -> {
                titleResId = R.string.user_type_button_title_subscriber
                summaryResId = R.string.user_type_button_summary_subscriber
            }
        }

        val title = resources.getString(titleResId)
        binding.userTypeGroup.userTypeButton.setTitle(title)
        val summary = resources.getString(summaryResId)
        binding.userTypeGroup.userTypeButton.setSubTitle(summary)
        // The user type button is shown when in-app billing is enabled by remote config or when
        // the user already has a subscription, and hidden only for a free user with billing
        // disabled.
        binding.userTypeGroup.userTypeButton.visibility = if (iabEnabled || userType != UserSubscription.None) View.VISIBLE else View.GONE

        val locationType = userPreferences.locationType
        val locationDescription: String
        // Location type 1 shows the chosen place instead of the option label
        if (locationType == 1) {
            locationDescription = WordUtils.capitalizeFully(userPreferences.manualLocationDescription)
            binding.locationGroup.locationButton.visibility = View.GONE
        } else {
            // Any type other than 1 is used directly as an index into the location_options array.
            locationDescription = locationOptions[locationType]
            binding.locationGroup.locationButton.visibility = View.VISIBLE
        }
        binding.locationGroup.locationDescriptionButton.setSubTitle(locationDescription)

        val unit = resources.getString(R.string.km)
        // A stored route switches the panel between two layouts: with no route it shows location
        // controls and max distance, and with a route it shows the route summary, the change-route
        // button and max route distance.
        if (userPreferences.route == null) {
            binding.locationGroup.locationDescriptionButton.visibility = View.VISIBLE
            binding.locationGroup.manualLocationButton.visibility = View.VISIBLE
            binding.locationGroup.routeSummaryButton.visibility = View.GONE
            binding.locationGroup.routeSummaryDetailButton.visibility = View.GONE
            binding.routeGroup.addRouteButton.visibility = View.VISIBLE
            binding.routeGroup.changeRouteButton.visibility = View.GONE
            binding.routeGroup.maxDistanceButton.setSubTitle("${userPreferences.maxDistance} $unit")
            binding.routeGroup.maxDistanceButton.visibility = View.VISIBLE
            binding.routeGroup.maxRouteDistanceButton.visibility = View.GONE
        } else {
            binding.locationGroup.locationDescriptionButton.visibility = View.GONE
            binding.locationGroup.manualLocationButton.visibility = View.GONE
            binding.locationGroup.routeSummaryButton.visibility = View.VISIBLE
            binding.locationGroup.routeSummaryDetailButton.visibility = View.VISIBLE
            binding.routeGroup.addRouteButton.visibility = View.GONE
            binding.routeGroup.changeRouteButton.visibility = View.VISIBLE
            binding.routeGroup.maxDistanceButton.visibility = View.GONE
            binding.routeGroup.maxRouteDistanceButton.setSubTitle("${userPreferences.maxRouteDistance} $unit")
            binding.routeGroup.maxRouteDistanceButton.visibility = View.VISIBLE
        }
    }
}
