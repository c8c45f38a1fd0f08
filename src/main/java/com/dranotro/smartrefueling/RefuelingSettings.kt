package com.dranotro.smartrefueling

import android.app.ActivityManager
import android.app.backup.BackupManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import io.reactivex.android.schedulers.AndroidSchedulers
import com.dranotro.proguardrepackagedclasses.CrashReporter
import com.dranotro.proguardrepackagedclasses.FirebaseAnalyticsProxy
import com.dranotro.proguardrepackagedclasses.FirebaseRemoteConfigManager
import com.google.gson.Gson
import kotlinx.serialization.json.Json
import io.reactivex.Observable
import com.f2prateek.rx.preferences2.Preference
import androidx.preference.PreferenceManager
import com.f2prateek.rx.preferences2.RxSharedPreferences
import kotlinx.serialization.builtins.nullable
import com.dranotro.proguardrepackagedclasses.SetParser
import com.jakewharton.rxrelay2.BehaviorRelay
import java.util.TimeZone
import java.util.Date

@Suppress("MemberVisibilityCanBePrivate")
class RefuelingSettings(private val context: Context,
                        private val activityManager: ActivityManager,
                        private val crashReporter: CrashReporter,
                        private val firebaseAnalytics: FirebaseAnalyticsProxy,
                        private val firebaseRemoteConfigManager: FirebaseRemoteConfigManager
        ) : SharedPreferences.OnSharedPreferenceChangeListener {

    private val json = Json.Default

    private val preferences: SharedPreferences

    private val prefStore: RxSharedPreferences

    // The user subscription
    private val subscriptionPref: Preference<String>
    private val subscriptionJsonFlow: Observable<String>
    private val subscriptionState: BehaviorRelay<UserSubscription> = BehaviorRelay.createDefault(DEFAULT_SUBSCRIPTION)
    val subscriptionFlow: Observable<UserSubscription> = subscriptionState

    // User Location
    private val locationTypePref: Preference<String>
    private val manualCoordinatesPref: Preference<String>
    private val manualCoordinatesJsonFlow: Observable<String>
    private val manualCoordinatesState: BehaviorRelay<Coordinates> = BehaviorRelay.createDefault(DEFAULT_COORDINATES)
    val manualCoordinatesFlow: Observable<Coordinates> = manualCoordinatesState
    private val manualDescriptionPref: Preference<String>

    // Route
    private val routePref: Preference<String>
    val routeJsonFlow: Observable<String>

    // Consent
    private val consentStringPref: Preference<String>
    val consentStringFlow: Observable<String>

    // Some others
    private val highAccuracyPref: Preference<Boolean>
    private val fuelNamePref: Preference<String>
    val fuelFlow: Observable<FuelType>
    private val applyDiscountsPref: Preference<Boolean>
    val applyDiscountsFlow: Observable<Boolean>

    // Sort criterion
    private val standardSortPref: Preference<String>
    private val standardSortFlow: Observable<Int>
    private val routeSortPref: Preference<String>
    private val routeSortFlow: Observable<Int>
    val sortCriterionFlow: Observable<Int>

    // Distances
    private val maxDistancePref: Preference<String>
    private val maxDistanceFlow: Observable<Int>
    private val maxRouteDistancePref: Preference<String>
    private val maxRouteDistanceFlow: Observable<Int>
    val routeDistanceFlow: Observable<Double>

    // Brands preference
    private val brandsPref: Preference<String>
    val brandsFlow: Observable<Set<String>>

    // Max Age
    private val maxAgePref: Preference<String>
    val maxAgeFlow: Observable<Date>

    // Show Private
    private val showPrivatePref: Preference<Boolean>
    val showPrivateFlow: Observable<Boolean>

    // Auto update
    private val autoUpdatePref: Preference<Boolean>

    // Price in markers
    private val priceInMarkersPref: Preference<Boolean>
    val priceInMarkersFlow: Observable<Boolean>

    // Satellite view
    private val satelliteViewPref: Preference<Boolean>
    val satelliteViewFlow: Observable<Boolean>

    //Zoom to selected filling station
    private val zoomFillingPref: Preference<Boolean>


    private fun onInitialized() {
    }

    private val isLowMemoryDevice: Boolean
        get() = activityManager.isLowRamDevice || activityManager.memoryClass < 64

    fun unregisterPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    fun registerPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    val autoUpdate: Boolean
        get() = autoUpdatePref.get()

    private val brandsString: String
        get() = brandsPref.get()

    val brands: Set<String>
        get() = brandsString.let { SetParser.parse(it) }

    private fun applyDistanceLimits() {
        setMaxDistance(maxDistance)
        setMaxRouteDistance(maxRouteDistance)
    }

    val fuelName: String
        get() = fuelNamePref.get()

    val manualCoordinates: Coordinates
        get() = requireNotNull(manualCoordinatesState.value)

    val manualLocationDescription: String
        get() = manualDescriptionPref.get()

    val locationType: Int
        get() = locationTypePref.get().toIntOrNull() ?: 0

    /**
     * Maximum allowed distance
     */
    val maxDistance: Int
        get() = maxDistancePref.get().toIntOrNull()
                    ?: firebaseRemoteConfigManager.getLong("data_query_defaults_max_distance").toInt()

    /**
     * Maximum allowed distance to route
     */
    val maxRouteDistance: Int
        get() = maxRouteDistancePref.get().toIntOrNull()
                    ?: firebaseRemoteConfigManager.getLong("data_query_defaults_max_route_distance").toInt()

    val priceInMarkers: Boolean
        get() = priceInMarkersPref.get()

    /** What [priceInMarkers] gives while nothing is stored: no prices on a low-memory device. */
    val priceInMarkersDefault: Boolean
        get() = priceInMarkersPref.defaultValue()

    val route: GoogleMapsDirectionsResponse?
        get() {
            routeJson.isBlank()
            return Gson().fromJson(routeJson, GoogleMapsDirectionsResponse::class.java)
        }

    val routeJson: String
        get() = routePref.get()

    val satelliteView: Boolean
        get() = satelliteViewPref.get()

    // EU consent
    val consentString: String
        get() = consentStringPref.get()

    val highAccuracyLocation: Boolean
        get() = highAccuracyPref.get()

    /**
     * The user subscription
     */
    val subscription: UserSubscription
        get() = requireNotNull(subscriptionState.value)

    val zoomFillingStationInList: Boolean
        get() = zoomFillingPref.get()

    fun setManualCoordinates(value: Coordinates) {
        manualCoordinatesPref.set(json.encodeToString(Coordinates.serializer(), value))
    }

    private fun setLocationType(value: Int) {
        locationTypePref.set(value.toString())
    }

    fun setManualLocation(manualLocationCoordinates: Coordinates, manualLocationDescription: String) {
        setLocationType(1)
        setManualCoordinates(manualLocationCoordinates)
        manualDescriptionPref.set(manualLocationDescription)
    }

    fun resetManualLocation() {
        setLocationType(0)
        manualCoordinatesPref.delete()
        manualDescriptionPref.delete()
    }

    fun setMaxDistance(value: Int) {
        maxDistancePref.set((if (subscription == UserSubscription.None) value.coerceAtMost(firebaseRemoteConfigManager.getLong(
                        "data_query_free_limits_max_distance").toInt()) else value)
        .toString())
    }

    fun setMaxRouteDistance(value: Int) {
        maxRouteDistancePref.set((if (subscription == UserSubscription.None) value.coerceAtMost(firebaseRemoteConfigManager.getLong(
                        "data_query_free_limits_max_route_distance").toInt()) else value)
        .toString())
    }

    fun setRoute(routeJSON: String?) {
        routePref.set(routeJSON ?: "")
    }

    fun setSubscription(value: UserSubscription) {
        subscriptionPref.set(json.encodeToString(UserSubscription.serializer(), value))
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        when (key) {
            "PREF_BRANDS", "PREF_MAX_DISTANCE", "PREF_MAX_ROUTE_DISTANCE", "PREF_MAX_AGE", "PREF_AUTO_UPDATE", "PREF_SHOW_PRIVATE", "PREF_LOCATION_TYPE", "PREF_FUEL_NAME", "PREF_APPLY_DISCOUNTS", "PREF_SORT_CRITERION_STANDARD", "PREF_SORT_CRITERION_ROUTE", "PREF_ROUTE", "PREF_ZOOM_FILLING_STATION_IN_LIST_TO_MAP", "PREF_PRICE_IN_MARKERS", "PREF_SATELLITE_VIEW", "PREF_USE_HIGH_ACCURACY_LOCATION" -> {
            }
        }
        BackupManager(context).dataChanged()
    }

    private fun computeMaxAgeDate(maximumAge: Int): Date {
        val now = java.util.Calendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"), java.util.Locale.US)
        now.add(java.util.Calendar.DAY_OF_MONTH, -maximumAge)

        now.set(java.util.Calendar.HOUR_OF_DAY, 0)
        now.set(java.util.Calendar.MINUTE, 0)
        now.set(java.util.Calendar.SECOND, 0)
        now.set(java.util.Calendar.MILLISECOND, 0)
        return now.time
    }

    init {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        this.preferences = preferences
        prefStore = RxSharedPreferences.create(preferences)

        // Migrate preferences if needed
        val editor = preferences.edit()
        val oldVersion = preferences.getInt("PREF_VERSION", 3)
        if (oldVersion != 3) {
            if (oldVersion < 1) {
                editor.remove("PREF_BRANDS")
            }
            if (oldVersion < 3) {
                editor.remove("PREF_LOCATION_TYPE")
                editor.remove("PREF_MANUAL_LOCATION_DESCRIPTION")
            }
        }
        editor.putInt("PREF_VERSION", 3)
        editor.apply()
        subscriptionPref = prefStore.getString("PREF_USER_SUBSCRIPTION", json.encodeToString(UserSubscription.serializer(), DEFAULT_SUBSCRIPTION))
        subscriptionJsonFlow = subscriptionPref.asObservable()
        subscriptionJsonFlow
                                .map { userSubscriptionJSON: String ->
                                    try {
                                        json.decodeFromString(UserSubscription.serializer().nullable, userSubscriptionJSON) ?: DEFAULT_SUBSCRIPTION
                                    } catch (e: Exception) {
                                        crashReporter.reportException(RuntimeException("Error deserialization user subscription", e))
                                        // Reset bogus subscription
                                        subscriptionPref.delete()
                                        DEFAULT_SUBSCRIPTION
                                    }
                                }
                                .doOnNext { subscription -> firebaseAnalytics.setUserProperty("subscription_sku", subscription.skuId) }.subscribe(subscriptionState)

        locationTypePref = prefStore.getString("PREF_LOCATION_TYPE", "0")
        manualCoordinatesPref = prefStore.getString("PREF_MANUAL_LOCATION_COORDINATES", json.encodeToString(Coordinates.serializer(), DEFAULT_COORDINATES))
        manualCoordinatesJsonFlow = manualCoordinatesPref.asObservable()
        manualCoordinatesJsonFlow
                                .map { locationManualCoordinatesJSON: String ->
                                    try {
                                        json.decodeFromString(Coordinates.serializer().nullable, locationManualCoordinatesJSON) ?: DEFAULT_COORDINATES
                                    } catch (e: Exception) {
                                        crashReporter.reportException(RuntimeException("Error deserialization manual location", e))
                                        // Reset bogus location
                                        Handler(Looper.getMainLooper()).post { resetManualLocation() }
                                        DEFAULT_COORDINATES
                                    }
                                }.subscribe(manualCoordinatesState)
        manualDescriptionPref = prefStore.getString("PREF_MANUAL_LOCATION_DESCRIPTION", "")
        routePref = prefStore.getString("PREF_ROUTE", "")
        routeJsonFlow = routePref.asObservable()
        consentStringPref = prefStore.getString("IABTCF_TCString", "")
        consentStringFlow = consentStringPref.asObservable()
        highAccuracyPref = prefStore.getBoolean("PREF_USE_HIGH_ACCURACY_LOCATION", false)
        fuelNamePref = prefStore.getString("PREF_FUEL_NAME", DEFAULT_FUEL_NAME)
        fuelFlow = fuelNamePref.asObservable().map { FuelType.fromFuelName(it) }
        applyDiscountsPref = prefStore.getBoolean("PREF_APPLY_DISCOUNTS", true)
        applyDiscountsFlow = applyDiscountsPref.asObservable()
        standardSortPref = prefStore.getString("PREF_SORT_CRITERION_STANDARD", "0")
        standardSortFlow = standardSortPref.asObservable().map { it.toIntOrNull() ?: 0 }
        routeSortPref = prefStore.getString("PREF_SORT_CRITERION_ROUTE", "0")
        routeSortFlow = routeSortPref.asObservable().map { it.toIntOrNull() ?: 0 }
        sortCriterionFlow = Observable.combineLatest(routeJsonFlow, standardSortFlow, routeSortFlow) { routeJSON: String, standard: Int, route: Int -> if (routeJSON.isNotBlank()) route else standard }
        maxDistancePref = prefStore.getString("PREF_MAX_DISTANCE", firebaseRemoteConfigManager.getString("data_query_defaults_max_distance"))
        maxDistanceFlow = maxDistancePref.asObservable().map {it.toIntOrNull() ?: firebaseRemoteConfigManager.getLong("data_query_defaults_max_distance").toInt() }
        maxRouteDistancePref = prefStore.getString("PREF_MAX_ROUTE_DISTANCE", firebaseRemoteConfigManager.getString("data_query_defaults_max_route_distance"))
        maxRouteDistanceFlow = maxRouteDistancePref.asObservable().map {it.toIntOrNull() ?: firebaseRemoteConfigManager.getLong("data_query_defaults_max_route_distance").toInt() }
        routeDistanceFlow = Observable.combineLatest(routeJsonFlow, maxDistanceFlow, maxRouteDistanceFlow) { routeJSON: String, maxDistance: Int, maxRouteDistance: Int -> if (routeJSON.isNotBlank()) maxRouteDistance.toDouble() else maxDistance.toDouble() }
        brandsPref = prefStore.getString("PREF_BRANDS", "ALCAMPO|AVIA|BALLENOIL|BONAREA|BP|CAMPSA|CARREFOUR|CEPSA|DISA|E_LECLERC|EROSKI|ESSO|EVOLUTION|GALP|MEROIL|OTHER|PCAN|PETROCAT|PETRONOR|REPSOL|SHELL|TEXACO|TGAS|VALCARCE")
        brandsFlow = brandsPref.asObservable().map { brands }
        maxAgePref = prefStore.getString("PREF_MAX_AGE", "30")
        maxAgeFlow = maxAgePref.asObservable().map { computeMaxAgeDate(it.toIntOrNull() ?: 30) }
        showPrivatePref = prefStore.getBoolean("PREF_SHOW_PRIVATE", true)
        showPrivateFlow = showPrivatePref.asObservable()
        autoUpdatePref = prefStore.getBoolean("PREF_AUTO_UPDATE", true)
        priceInMarkersPref = prefStore.getBoolean("PREF_PRICE_IN_MARKERS", !isLowMemoryDevice)
        priceInMarkersFlow = priceInMarkersPref.asObservable()
        satelliteViewPref = prefStore.getBoolean("PREF_SATELLITE_VIEW", false)
        satelliteViewFlow = satelliteViewPref.asObservable()
        zoomFillingPref = prefStore.getBoolean("PREF_ZOOM_FILLING_STATION_IN_LIST_TO_MAP", true)

        applyDistanceLimits()

        // Reapply distance limits on the main thread with the first user subscription
        subscriptionFlow.take(1).observeOn(AndroidSchedulers.mainThread()).subscribe { applyDistanceLimits() }

        // Post initialization hook
        onInitialized()

        // Preferences listener
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    companion object {
        private val DEFAULT_SUBSCRIPTION: UserSubscription = UserSubscription.None
        private val DEFAULT_FUEL_NAME = FuelType.GASOLINA_95.fuelName
        private val SORT_CRITERIA_LABELS = arrayOf("Price", "Distance", "Route order")
        val standardDistanceOptions = listOf(1, 2, 5, 10, 15, 20, 25, 50, 100, 150, 200)
        val routeDistanceOptions = listOf(1, 2, 5)
        private val DEFAULT_COORDINATES = Coordinates(40.4381311, -3.8196202)
    }
}
