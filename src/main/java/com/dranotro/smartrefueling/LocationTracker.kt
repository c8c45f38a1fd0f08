package com.dranotro.smartrefueling

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.LocationRequest
import com.dranotro.proguardrepackagedclasses.AndroidSchedulers
import com.dranotro.proguardrepackagedclasses.FusedLocationProviderClient
import com.dranotro.proguardrepackagedclasses.IV
import com.dranotro.proguardrepackagedclasses.J40
import com.dranotro.proguardrepackagedclasses.Lc
import com.dranotro.proguardrepackagedclasses.LocationServices
import com.dranotro.proguardrepackagedclasses.Observable
import com.dranotro.proguardrepackagedclasses.VisibilityManager
import com.dranotro.proguardrepackagedclasses.eq

class LocationTracker(
    private val context: Context,
    private val userPreferences: RefuelingSettings,
    private val visibilityManager: VisibilityManager
) : J40 {

    private val json = IV.d
    private lateinit var data: LocationManagerPersistentData
    private val preferences = context.getSharedPreferences("LocationManager", Context.MODE_PRIVATE)

    private val coordinatesSubject: Lc<Coordinates> = Lc.create()
    private var listener: J40.a? = null

    val coordinates: Coordinates?
        get() = data.coordinates

    val coordinatesFlow: Observable<Coordinates>
        get() = coordinatesSubject

    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)
    private var pendingIntent: PendingIntent? = null

    /**
     * Built once in the constructor, so the high-accuracy setting is read only then: interval 60
     * s, fastest 10 s, max wait 2 min, min distance 500 m.
     */
    val activeRequest: LocationRequest =
        LocationRequest.Builder(activePriority, intervalMs())
            .i(fastestIntervalMs())
            .f(maxWaitMs())
            .h(minDistanceMeters())
            .build()

    /**
     * Used while not visible: idle interval 1 h, background interval 5 min, max wait 2 h, min
     * distance 5 km.
     */
    val inactiveRequest: LocationRequest =
        LocationRequest.Builder(backgroundPriority(), idleIntervalMs())
            .i(backgroundIntervalMs())
            .f(idleMaxWaitMs())
            .h(backgroundMinDistance())
            .build()

    /**
     * 100 and 102 are the Play services high-accuracy and balanced-power priorities.
     */
    val activePriority: Int
        get() = when {
            userPreferences.isHighAccuracyLocationEnabled() -> 100
            else -> 102
        }

    /**
     * data is lateinit, so loading must come first; stored coordinates are replayed to subscribers
     * at start.
     */
    init {
        loadPersistentData()
        data.coordinates?.let { storeAndNotify(it) }
        userPreferences.observeLocationCoordinates()
            .L(1)
            .m()
            // Only follow the preference while the location type is manual (1)
            .t({ userPreferences.locationType() == 1 })
            .F(AndroidSchedulers.a())
            .O { coordinates -> handleNewCoordinates(coordinates) }
    }

    private fun hasFineLocationPermission() =
        eq.a(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun hasCoarseLocationPermission() =
        eq.a(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun hasLocationPermission() = hasCoarseLocationPermission() || hasFineLocationPermission()

    fun lacksLocationPermission() = !hasLocationPermission()

    private fun notifyListener(coordinates: Coordinates) {
        // Delivery always happens on the main thread; the posted runnable re-reads listener, so a
        // deactivate before it runs drops the update.
        if (listener != null) {
            val runnable = Runnable {
                listener?.a(Coordinates.toLocation(coordinates))
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run()
            } else {
                Handler(Looper.getMainLooper()).post(runnable)
            }
        }
    }

    private fun storeAndNotify(coordinates: Coordinates) {
        coordinatesSubject.accept(coordinates)
        notifyListener(coordinates)
    }

    private fun loadPersistentData() {
        // Missing or unparsable stored data falls back to an empty LocationManagerPersistentData.
        val gson = requireNotNull(preferences.getString("locationManagerDataGson", ""))
        data = try {
            json.a()
            json.c(LocationManagerPersistentData.serializer(), gson)
        } catch (e: Exception) {
            LocationManagerPersistentData()
        }

        // Load manually entered user preferences location
        if (userPreferences.locationType() == 1) {
            // Manual coordinates overwrite any tracked position and are written back at once.
            data.coordinates = userPreferences.locationCoordinates()
            savePersistentData()
        }
    }

    private fun savePersistentData() {
        json.a()
        val gson = json.b(LocationManagerPersistentData.serializer(), data)
        preferences.edit().putString("locationManagerDataGson", gson).apply()
    }

    private fun fastestIntervalMs() = 10 * 1000L

    private fun intervalMs() = 60 * 1000L

    private fun maxWaitMs() = 2 * 60 * 1000L

    private fun minDistanceMeters(): Float = 500f

    private fun backgroundIntervalMs() = 5 * 60 * 1000L

    private fun idleIntervalMs() = 60 * 60 * 1000L

    private fun idleMaxWaitMs() = 2 * 60 * 60 * 1000L

    /**
     * 105 is the passive priority.
     */
    private fun backgroundPriority() = 105

    private fun backgroundMinDistance(): Float = 5000f

    fun startTracking() {
        // The PendingIntent is created once; later calls remove the existing updates first so
        // requests do not pile up.
        if (pendingIntent == null) {
            val intent = Intent(context, LocationService::class.java)
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or
                    PendingIntent.FLAG_IMMUTABLE)
        } else {
            stopTracking()
        }

        val lastLocationRequest = fusedLocationClient.lastLocation
        lastLocationRequest.f { location -> handleNewCoordinates(location?.let { Coordinates.fromLocation(it) }) }
        lastLocationRequest.b {
            pendingIntent?.let {
                // Visibility is sampled only here; a change takes effect on the next startTracking
                // call.
                if (visibilityManager.isVisible()) {
                    fusedLocationClient.requestLocationUpdates(activeRequest, it)
                } else {
                    fusedLocationClient.requestLocationUpdates(inactiveRequest, it)
                }
            }
        }
    }

    fun stopTracking() {
        pendingIntent?.let { fusedLocationClient.removeLocationUpdates(it) }
    }

    override fun a(listener: J40.a) {
        this.listener = listener
        // A new listener gets the last known coordinates straight away.
        coordinates?.let { if (this.listener != null) notifyListener(it) }
    }

    override fun deactivate() {
        listener = null
    }

    fun handleNewCoordinates(coordinates: Coordinates?) {
        // Null input is ignored; a value is saved before subscribers and the listener see it.
        coordinates?.let {
            data.coordinates = coordinates
            savePersistentData()
            storeAndNotify(it)
        }
    }

    companion object
}
