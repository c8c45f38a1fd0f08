/*
 * Checks that a device location reaches LocationTracker along the path the app graph wires, and
 * that a manual address then overrides it. The test grants both location permissions, turns on the
 * network provider, marks the app visible, starts tracking, and feeds a location through the
 * shadow LocationManager. The update arrives as a started-service intent for LocationService,
 * which the test runs by hand with Robolectric.buildService. A subscription to coordinatesFlow
 * records every coordinate, and the test polls that record until the expected value arrives or a
 * deadline passes.
 */
package com.dranotro.smartrefueling

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The tracker as the app graph wires it, over the fused location stand-in (which hands on to the
 * platform LocationManager) and LocationService.
 */
@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val app = RuntimeEnvironment.getApplication() as SmartRefuelingApplication
    private val component get() = app.component

    @Test
    fun aLocationSetOnTheDeviceReachesTheObserversAndAFixedAddressReplacesIt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)!!
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val tracker = component.getLocationTracker()
        // A CopyOnWriteArrayList, because the subscription may add from another thread while the
        // test thread reads.
        val seen = CopyOnWriteArrayList<Coordinates>()
        tracker.coordinatesFlow.subscribe { seen.add(it) }

        // In front, the tracker asks for balanced-power updates, which the network provider serves.
        component.getVisibilityManager().setActive(true)
        tracker.startTracking()
        // Runs the request registration queued on the main looper before a location is simulated.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(locationManager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 41.3874
            longitude = 2.1686
            time = System.currentTimeMillis()
        })
        shadowOf(Looper.getMainLooper()).idle()

        // The update comes as the intent that starts LocationService, which hands it to the tracker.
        val serviceIntent = shadowOf(app).nextStartedService
        assertEquals(LocationService::class.java.name, serviceIntent.component?.className)
        // create and then startCommand run the service with the recorded intent, as the system
        // would.
        Robolectric.buildService(LocationService::class.java, serviceIntent).create().startCommand(0, 1)
        // Polls every 20 ms for at most 10 seconds, so a missing update fails the asserts below
        // instead of hanging the test.
        val deadline = System.currentTimeMillis() + 10_000
        while (seen.lastOrNull() != Coordinates(41.3874, 2.1686) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(Coordinates(41.3874, 2.1686), seen.last())
        assertEquals(Coordinates(41.3874, 2.1686), tracker.coordinates)

        // A fixed address (location type 1) replaces the device location.
        component.getRefuelingSettings().setManualLocation(Coordinates(40.4168, -3.7038), "Puerta del Sol, Madrid")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Coordinates(40.4168, -3.7038), seen.last())
        assertEquals(Coordinates(40.4168, -3.7038), tracker.coordinates)
    }
}
