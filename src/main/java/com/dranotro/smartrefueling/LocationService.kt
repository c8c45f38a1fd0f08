/*
 * Receives location-result intents, converts the last reported location to Coordinates and passes
 * it to the injected LocationTracker; intents that carry no location result are ignored.
 */
package com.dranotro.smartrefueling

import android.content.Intent
import com.google.android.gms.location.LocationResult
import com.dranotro.proguardrepackagedclasses.BaseIntentService
import javax.inject.Inject

class LocationService: BaseIntentService() {

    @Inject
    lateinit var locationTracker: LocationTracker

    override fun injectComponent() {
        SmartRefuelingApplication.INSTANCE.component.memberLocationService(this)
    }

    override fun onHandleIntent(intent: Intent) {
        if (LocationResult.hasResult(intent)) {
            val result = LocationResult.extractResult(intent)
            // Null when the result or its last location is absent, and the tracker still receives
            // that null.
            val coordinates: Coordinates? = result?.lastLocation?.let { Coordinates.fromLocation(it) }
            locationTracker.handleNewCoordinates(coordinates)
        }
    }

}
