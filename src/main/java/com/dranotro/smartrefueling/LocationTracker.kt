/*
 * Tracks the device position and publishes it three ways: as JSON in SharedPreferences, through a
 * BehaviorRelay behind coordinatesFlow, and to a map LocationSource listener on the main thread.
 * Fixes from the last-known location, from the manual-coordinates preference and from outside
 * callers all pass through handleNewCoordinates, which saves before notifying. startTracking
 * registers fused location updates delivered to LocationService through a PendingIntent, choosing
 * the active or inactive request by visibility, and stopTracking removes them. Construction loads
 * the stored data first, because coordinates and the startup replay read it.
 */
package com.dranotro.smartrefueling

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority
import io.reactivex.android.schedulers.AndroidSchedulers
import com.google.android.gms.location.FusedLocationProviderClient
import kotlinx.serialization.json.Json
import com.google.android.gms.maps.LocationSource
import com.jakewharton.rxrelay2.BehaviorRelay
import com.google.android.gms.location.LocationServices
import io.reactivex.Observable
import com.dranotro.proguardrepackagedclasses.VisibilityManager
import androidx.core.content.ContextCompat

class LocationTracker(
    private val context: Context,
    private val userPreferences: RefuelingSettings,
    private val visibilityManager: VisibilityManager
) : LocationSource {

    private val json = Json
    private lateinit var persistentData: LocationManagerPersistentData
    /**
     * The serialized LocationManagerPersistentData is kept in this private file under the key
     * "locationManagerDataGson".
     */
    private val preferences = context.getSharedPreferences("LocationManager", Context.MODE_PRIVATE)

    /**
     * The relay keeps the latest value, so each new subscriber to coordinatesFlow gets the last
     * coordinates at once. Relays never emit errors or completion.
     */
    private val coordinatesSubject: BehaviorRelay<Coordinates> = BehaviorRelay.create()
    private var listener: LocationSource.OnLocationChangedListener? = null

    val coordinates: Coordinates?
        get() = persistentData.coordinates

    val coordinatesFlow: Observable<Coordinates>
        get() = coordinatesSubject

    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)
    private var pendingIntent: PendingIntent? = null

    /**
     * Built once at construction, so a later change to highAccuracyLocation has no effect on it.
     * Updates come every 60 s, no faster than every 10 s, batched up to 2 min, and only after 500
     * m of movement.
     */
    val activeRequest: LocationRequest =
        LocationRequest.Builder(activePriority, intervalMs())
            .setMinUpdateIntervalMillis(fastestIntervalMs())
            .setMaxUpdateDelayMillis(maxWaitMs())
            .setMinUpdateDistanceMeters(minDistanceMeters())
            .build()

    /**
     * Passive priority only receives fixes obtained by other requests. The interval is 1 h
     * (3,600,000 ms), with at least 5 min between updates, batching up to 2 h and 5000 m of
     * movement.
     */
    val inactiveRequest: LocationRequest =
        LocationRequest.Builder(backgroundPriority(), idleIntervalMs())
            .setMinUpdateIntervalMillis(backgroundIntervalMs())
            .setMaxUpdateDelayMillis(idleMaxWaitMs())
            .setMinUpdateDistanceMeters(backgroundMinDistance())
            .build()

    val activePriority: Int
        get() = when {
            userPreferences.highAccuracyLocation -> Priority.PRIORITY_HIGH_ACCURACY
            else -> Priority.PRIORITY_BALANCED_POWER_ACCURACY
        }

    /**
     * persistentData is lateinit, so loading must come first; stored coordinates are replayed to subscribers
     * at start.
     */
    init {
        loadPersistentData()
        persistentData.coordinates?.let { storeAndNotify(it) }
        // skip(1) drops the first emission, distinctUntilChanged ignores repeated coordinates, and
        // the filter reads locationType afresh for each emission.
        userPreferences.manualCoordinatesFlow
            .skip(1)
            .distinctUntilChanged()
            // Only follow the preference while the location type is manual (1)
            .filter({ userPreferences.locationType == 1 })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { coordinates -> handleNewCoordinates(coordinates) }
    }

    private fun hasFineLocationPermission() =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun hasCoarseLocationPermission() =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Either permission is enough, so coarse-only access still counts as having permission.
     */
    private fun hasLocationPermission() = hasCoarseLocationPermission() || hasFineLocationPermission()

    fun lacksLocationPermission() = !hasLocationPermission()

    /**
     * Runs inline on the main thread and otherwise posts there. The runnable reads listener again,
     * so a deactivate between posting and running drops the update.
     */
    private fun notifyListener(coordinates: Coordinates) {
        if (listener != null) {
            val runnable = Runnable {
                listener?.onLocationChanged(Coordinates.toLocation(coordinates))
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run()
            } else {
                Handler(Looper.getMainLooper()).post(runnable)
            }
        }
    }

    /**
     * Does not persist anything. Init uses it for coordinates that are already stored, and
     * handleNewCoordinates saves before calling it.
     */
    private fun storeAndNotify(coordinates: Coordinates) {
        coordinatesSubject.accept(coordinates)
        notifyListener(coordinates)
    }

    private fun loadPersistentData() {
        val persistentDataJson = requireNotNull(preferences.getString("locationManagerDataGson", ""))
        // Any decoding exception, such as nothing stored yet or corrupt text, falls back to a
        // fresh default object.
        persistentData = try {
            json.serializersModule
            json.decodeFromString(LocationManagerPersistentData.serializer(), persistentDataJson)
        } catch (e: Exception) {
            LocationManagerPersistentData()
        }

        // Load manually entered user preferences location
        if (userPreferences.locationType == 1) {
            persistentData.coordinates = userPreferences.manualCoordinates
            savePersistentData()
        }
    }

    private fun savePersistentData() {
        json.serializersModule
        val persistentDataJson = json.encodeToString(LocationManagerPersistentData.serializer(), persistentData)
        // apply() queues the write asynchronously, so a failed write is not reported here.
        preferences.edit().putString("locationManagerDataGson", persistentDataJson).apply()
    }

    private fun fastestIntervalMs() = 10 * 1000L

    private fun intervalMs() = 60 * 1000L

    private fun maxWaitMs() = 2 * 60 * 1000L

    private fun minDistanceMeters(): Float = 500f

    private fun backgroundIntervalMs() = 5 * 60 * 1000L

    private fun idleIntervalMs() = 60 * 60 * 1000L

    private fun idleMaxWaitMs() = 2 * 60 * 60 * 1000L

    private fun backgroundPriority() = Priority.PRIORITY_PASSIVE

    private fun backgroundMinDistance(): Float = 5000f

    /**
     * Reuses the existing PendingIntent. A repeat call first removes current updates, so calling
     * it again after a visibility change switches between the active and inactive request.
     */
    fun startTracking() {
        if (pendingIntent == null) {
            val intent = Intent(context, LocationService::class.java)
            // Mutable: the location result is filled into the intent when it is sent.
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or
                    PendingIntent.FLAG_MUTABLE)
        } else {
            stopTracking()
        }

        val lastLocationRequest = fusedLocationClient.lastLocation
        // A null last location is ignored by handleNewCoordinates.
        lastLocationRequest.addOnSuccessListener { location -> handleNewCoordinates(location?.let { Coordinates.fromLocation(it) }) }
        // The complete listener fires on both success and failure, so updates are requested even
        // when the last-location lookup fails.
        lastLocationRequest.addOnCompleteListener {
            pendingIntent?.let {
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

    /**
     * Pushes the last stored coordinates at once, so the map has a position before the next fix
     * arrives.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        this.listener = listener
        coordinates?.let { if (this.listener != null) notifyListener(it) }
    }

    override fun deactivate() {
        listener = null
    }

    /**
     * Null input is ignored. Otherwise the coordinates are saved first, then passed to the relay
     * and the listener.
     */
    fun handleNewCoordinates(coordinates: Coordinates?) {
        coordinates?.let {
            persistentData.coordinates = coordinates
            savePersistentData()
            storeAndNotify(it)
        }
    }

    companion object
}
