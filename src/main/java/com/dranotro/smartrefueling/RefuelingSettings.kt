package com.dranotro.smartrefueling

import android.app.ActivityManager
import android.app.backup.BackupManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.dranotro.proguardrepackagedclasses.AndroidSchedulers
import com.dranotro.proguardrepackagedclasses.CrashReporter
import com.dranotro.proguardrepackagedclasses.FirebaseAnalyticsProxy
import com.dranotro.proguardrepackagedclasses.FirebaseRemoteConfigManager
import com.dranotro.proguardrepackagedclasses.Gson
import com.dranotro.proguardrepackagedclasses.Json
import com.dranotro.proguardrepackagedclasses.Observable
import com.dranotro.proguardrepackagedclasses.PreferenceEntry
import com.dranotro.proguardrepackagedclasses.PreferenceProvider
import com.dranotro.proguardrepackagedclasses.PreferenceStore
import com.dranotro.proguardrepackagedclasses.SerializerUtils
import com.dranotro.proguardrepackagedclasses.SetParser
import com.dranotro.proguardrepackagedclasses.ValueSubject
import `j$`.util.DesugarTimeZone
import java.util.Date

@Suppress("MemberVisibilityCanBePrivate")
class RefuelingSettings(private val context: Context,
                        private val activityManager: ActivityManager,
                        private val crashReporting: CrashReporter,
                        private val firebaseAnalytics: FirebaseAnalyticsProxy,
                        private val firebaseRemoteConfigManager: FirebaseRemoteConfigManager
        ) : SharedPreferences.OnSharedPreferenceChangeListener {

    private val json = Json.Default

    private val preferences: SharedPreferences

    private val prefStore: PreferenceStore

    // The user subscription
    private val subscriptionPref: PreferenceEntry<String>
    private val subscriptionJsonFlow: Observable<String>
    private val subscriptionState: ValueSubject<UserSubscription> = ValueSubject.createDefault(DEFAULT_SUBSCRIPTION)
    val subscriptionFlow: Observable<UserSubscription> = subscriptionState

    // User Location
    private val locationTypePref: PreferenceEntry<String>
    private val manualCoordinatesPref: PreferenceEntry<String>
    private val manualCoordinatesJsonFlow: Observable<String>
    private val manualCoordinatesState: ValueSubject<Coordinates> = ValueSubject.createDefault(DEFAULT_COORDINATES)
    val manualCoordinatesFlow: Observable<Coordinates> = manualCoordinatesState
    private val manualDescriptionPref: PreferenceEntry<String>

    // Route
    private val routePref: PreferenceEntry<String>
    val routeJsonFlow: Observable<String>

    // Consent
    private val consentStringPref: PreferenceEntry<String>
    val consentStringFlow: Observable<String>

    // Some others
    private val highAccuracyPref: PreferenceEntry<Boolean>
    private val fuelNamePref: PreferenceEntry<String>
    val fuelFlow: Observable<FuelType>
    private val applyDiscountsPref: PreferenceEntry<Boolean>
    val applyDiscountsFlow: Observable<Boolean>

    // Sort criterion
    private val standardSortPref: PreferenceEntry<String>
    private val standardSortFlow: Observable<Int>
    private val routeSortPref: PreferenceEntry<String>
    private val routeSortFlow: Observable<Int>
    val sortCriterionFlow: Observable<Int>

    // Distances
    private val maxDistancePref: PreferenceEntry<String>
    private val maxDistanceFlow: Observable<Int>
    private val maxRouteDistancePref: PreferenceEntry<String>
    private val maxRouteDistanceFlow: Observable<Int>
    val routeDistanceFlow: Observable<Double>

    // Brands preference
    private val brandsPref: PreferenceEntry<String>
    val brandsFlow: Observable<Set<String>>

    // Max Age
    private val maxAgePref: PreferenceEntry<String>
    val maxAgeFlow: Observable<Date>

    // Show Private
    private val showPrivatePref: PreferenceEntry<Boolean>
    val showPrivateFlow: Observable<Boolean>

    // Auto update
    private val autoUpdatePref: PreferenceEntry<Boolean>

    // Price in markers
    private val priceInMarkersPref: PreferenceEntry<Boolean>
    val priceInMarkersFlow: Observable<Boolean>

    // Satellite view
    private val satelliteViewPref: PreferenceEntry<Boolean>
    val satelliteViewFlow: Observable<Boolean>

    //Zoom to selected filling station
    private val zoomFillingPref: PreferenceEntry<Boolean>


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
        val now = java.util.Calendar.getInstance(DesugarTimeZone.getTimeZone("Europe/Madrid"), java.util.Locale.US)
        now.add(java.util.Calendar.DAY_OF_MONTH, -maximumAge)

        now.set(java.util.Calendar.HOUR_OF_DAY, 0)
        now.set(java.util.Calendar.MINUTE, 0)
        now.set(java.util.Calendar.SECOND, 0)
        now.set(java.util.Calendar.MILLISECOND, 0)
        return now.time
    }

    init {
        val preferences = PreferenceProvider.getDefaultSharedPreferences(context)
        this.preferences = preferences
        prefStore = PreferenceStore(preferences)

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
        subscriptionPref = prefStore.stringPref("PREF_USER_SUBSCRIPTION", json.encodeToString(UserSubscription.serializer(), DEFAULT_SUBSCRIPTION))
        subscriptionJsonFlow = subscriptionPref.observe()
        subscriptionJsonFlow
                                .map { userSubscriptionJSON: String ->
                                    try {
                                        json.decodeFromString(SerializerUtils.nullable(UserSubscription.serializer()), userSubscriptionJSON)
                                    } catch (e: Exception) {
                                        crashReporting.record(RuntimeException("Error deserialization user subscription", e))
                                        // Reset bogus subscription
                                        subscriptionPref.delete()
                                        DEFAULT_SUBSCRIPTION
                                    }
                                }
                                .doOnNext { subscription -> firebaseAnalytics.setUserProperty("subscription_sku", subscription.sku) }.subscribe(subscriptionState)

        locationTypePref = prefStore.stringPref("PREF_LOCATION_TYPE", "0")
        manualCoordinatesPref = prefStore.stringPref("PREF_MANUAL_LOCATION_COORDINATES", json.encodeToString(Coordinates.serializer(), DEFAULT_COORDINATES))
        manualCoordinatesJsonFlow = manualCoordinatesPref.observe()
        manualCoordinatesJsonFlow
                                .map { locationManualCoordinatesJSON: String ->
                                    try {
                                        json.decodeFromString(SerializerUtils.nullable(Coordinates.serializer()), locationManualCoordinatesJSON)
                                    } catch (e: Exception) {
                                        crashReporting.record(RuntimeException("Error deserialization manual location", e))
                                        // Reset bogus location
                                        Handler(Looper.getMainLooper()).post { resetManualLocation() }
                                        DEFAULT_COORDINATES
                                    }
                                }.subscribe(manualCoordinatesState)
        manualDescriptionPref = prefStore.stringPref("PREF_MANUAL_LOCATION_DESCRIPTION", "")
        routePref = prefStore.stringPref("PREF_ROUTE", "")
        routeJsonFlow = routePref.observe()
        consentStringPref = prefStore.stringPref("IABTCF_TCString", "")
        consentStringFlow = consentStringPref.observe()
        highAccuracyPref = prefStore.boolPref("PREF_USE_HIGH_ACCURACY_LOCATION", false)
        fuelNamePref = prefStore.stringPref("PREF_FUEL_NAME", DEFAULT_FUEL_NAME)
        fuelFlow = fuelNamePref.observe().map { FuelType.getByName(it) }
        applyDiscountsPref = prefStore.boolPref("PREF_APPLY_DISCOUNTS", true)
        applyDiscountsFlow = applyDiscountsPref.observe()
        standardSortPref = prefStore.stringPref("PREF_SORT_CRITERION_STANDARD", "0")
        standardSortFlow = standardSortPref.observe().map { it.toIntOrNull() ?: 0 }
        routeSortPref = prefStore.stringPref("PREF_SORT_CRITERION_ROUTE", "0")
        routeSortFlow = routeSortPref.observe().map { it.toIntOrNull() ?: 0 }
        sortCriterionFlow = Observable.combineLatest(routeJsonFlow, standardSortFlow, routeSortFlow) { routeJSON: String, standard: Int, route: Int -> if (routeJSON.isNotBlank()) route else standard }
        maxDistancePref = prefStore.stringPref("PREF_MAX_DISTANCE", firebaseRemoteConfigManager.getString("data_query_defaults_max_distance"))
        maxDistanceFlow = maxDistancePref.observe().map {it.toIntOrNull() ?: firebaseRemoteConfigManager.getLong("data_query_defaults_max_distance").toInt() }
        maxRouteDistancePref = prefStore.stringPref("PREF_MAX_ROUTE_DISTANCE", firebaseRemoteConfigManager.getString("data_query_defaults_max_route_distance"))
        maxRouteDistanceFlow = maxRouteDistancePref.observe().map {it.toIntOrNull() ?: firebaseRemoteConfigManager.getLong("data_query_defaults_max_route_distance").toInt() }
        routeDistanceFlow = Observable.combineLatest(routeJsonFlow, maxDistanceFlow, maxRouteDistanceFlow) { routeJSON: String, maxDistance: Int, maxRouteDistance: Int -> if (routeJSON.isNotBlank()) maxRouteDistance.toDouble() else maxDistance.toDouble() }
        brandsPref = prefStore.stringPref("PREF_BRANDS", "ALCAMPO|AVIA|BALLENOIL|BONAREA|BP|CAMPSA|CARREFOUR|CEPSA|DISA|E_LECLERC|EROSKI|ESSO|EVOLUTION|GALP|MEROIL|OTHER|PCAN|PETROCAT|PETRONOR|REPSOL|SHELL|TEXACO|TGAS|VALCARCE")
        brandsFlow = brandsPref.observe().map { brands }
        maxAgePref = prefStore.stringPref("PREF_MAX_AGE", "30")
        maxAgeFlow = maxAgePref.observe().map { computeMaxAgeDate(it.toIntOrNull() ?: 30) }
        showPrivatePref = prefStore.boolPref("PREF_SHOW_PRIVATE", true)
        showPrivateFlow = showPrivatePref.observe()
        autoUpdatePref = prefStore.boolPref("PREF_AUTO_UPDATE", true)
        priceInMarkersPref = prefStore.boolPref("PREF_PRICE_IN_MARKERS", !isLowMemoryDevice)
        priceInMarkersFlow = priceInMarkersPref.observe()
        satelliteViewPref = prefStore.boolPref("PREF_SATELLITE_VIEW", false)
        satelliteViewFlow = satelliteViewPref.observe()
        zoomFillingPref = prefStore.boolPref("PREF_ZOOM_FILLING_STATION_IN_LIST_TO_MAP", true)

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
