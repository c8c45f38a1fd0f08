/*
 * Exercises the geocoder helper from the application's component against HTTP answers computed
 * from each request. It runs a forward geocode of a Spanish city, the same text filtered to
 * another country, and a driving route from a fixed coordinate to that city. It checks both the
 * returned data and the errors signalled for input that cannot be resolved.
 */
package com.dranotro.smartrefueling

import com.google.android.gms.maps.model.LatLng
import com.dranotro.proguardrepackagedclasses.GeoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowGeocoder
import java.util.concurrent.TimeUnit

/**
 * GeocoderHelper as the app graph wires it, over the Retrofit APIs and the stub server
 * (stubs/with-server), which computes its answers from the request.
 */
@RunWith(RobolectricTestRunner::class)
class WebApisTest {
    private val app = RuntimeEnvironment.getApplication() as SmartRefuelingApplication
    private val component get() = app.component

    @Test
    fun geocodingAndDirectionsAreAnsweredByTheStubServer() {
        // Without a platform geocoder the helper geocodes through the web API.
        ShadowGeocoder.setIsPresent(false)
        val helper = component.getGeocoderHelper()

        // The timeout makes a stalled request fail the test instead of hanging it; blockingFirst
        // takes the first emitted list and first() its top address.
        val address = helper.geocode("Zaragoza, Spain", 5, "ES").timeout(20, TimeUnit.SECONDS).blockingFirst().first()
        assertEquals("ES", address.countryCode)
        assertTrue(GeocoderHelper.joinAddressLines(address).contains("Zaragoza"))
        assertTrue(GeoUtils.distanceKilometres(address.latitude, address.longitude, 41.6488, -0.8891) < 2.0)
        // Filtered to FR, the Spanish match drops out, and the helper reports the empty answer as
        // NoResultsError.
        helper.geocode("Zaragoza, Spain", 5, "FR").test().awaitDone(20, TimeUnit.SECONDS)
            .assertError(GeocodingError.NoResultsError)

        val origin = GeocoderHelper.formatLocation(LatLng(40.4168, -3.7038), "")
        val route = helper.getDirections(origin, "Zaragoza, Spain", "tolls").timeout(20, TimeUnit.SECONDS).blockingFirst()
        assertEquals(GoogleMapsDirectionsResponse.STATUS_CODE_OK, route.status)
        val fullRoute = route.getFullRoute()
        assertTrue(GeoUtils.distanceKilometres(fullRoute.first().latitude, fullRoute.first().longitude, 40.4168, -3.7038) < 0.1)
        // The route must end where the same text geocoded above, so both lookups have to resolve
        // the address alike.
        assertTrue(GeoUtils.distanceKilometres(fullRoute.last().latitude, fullRoute.last().longitude, address.latitude, address.longitude) < 0.1)
        // The overview route keeps points over 1 km apart, with growing distances from the origin.
        val overview = route.getOverviewRoute()
        assertTrue(overview.size > 100)
        assertTrue(overview.zipWithNext().all { (a, b) -> b.distanceToOrigin - a.distanceToOrigin >= 1000 })
        // A destination that cannot be resolved surfaces as RequestFailedError, not
        // NoResultsError.
        helper.getDirections(origin, "Nowhere at all", null).test().awaitDone(20, TimeUnit.SECONDS)
            .assertError(GeocodingError.RequestFailedError)
    }
}
