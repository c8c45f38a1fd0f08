/*
 * Turns place names and coordinates into Address lists and fetches routes, all as RxJava
 * Observables. Forward geocoding uses the platform Geocoder when the device has one, and otherwise
 * calls the web geocoding API with a key read from remote config; both paths turn an empty result
 * into NoResultsError. Reverse geocoding has only the local path. Directions always go through the
 * web API, and web responses pass through filterWebServiceErrors in a flatMap. Each public call
 * first logs an analytics event naming the path taken.
 */
package com.dranotro.smartrefueling

import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import com.google.android.gms.maps.model.LatLng
import com.dranotro.proguardrepackagedclasses.DirectionsApi
import com.dranotro.proguardrepackagedclasses.FirebaseAnalyticsProxy
import com.dranotro.proguardrepackagedclasses.FirebaseRemoteConfigManager
import com.dranotro.proguardrepackagedclasses.GeocodingApi
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Function
import java.util.Locale

/**
 * Geocoding and directions helper.
 *
 * Geocoding uses the platform [Geocoder] when it is present and the Google Geocoding
 * web API otherwise.
 */
class GeocoderHelper(
    private val directionsApi: DirectionsApi,
    private val analytics: FirebaseAnalyticsProxy,
    private val remoteConfig: FirebaseRemoteConfigManager,
    private val geocodingApi: GeocodingApi,
    private val geocoder: Geocoder,
    private val locale: Locale
) {
    /**
     * Adapts filterDirectionsErrors to RxJava's Function so flatMap can swap each response for the
     * Observable it returns.
     */
    private val directionsMapper =
        Function<GoogleMapsDirectionsResponse, Observable<GoogleMapsDirectionsResponse>> {
            filterDirectionsErrors(it)
        }

    /**
     * Same adapter for geocoding responses, used by requestAddresses.
     */
    private val geocodeMapper =
        Function<GoogleMapsGeocodeResponse, Observable<GoogleMapsGeocodeResponse>> {
            filterGeocodeErrors(it)
        }

    private fun filterDirectionsErrors(googleMapsDirectionsResponse: GoogleMapsDirectionsResponse): Observable<GoogleMapsDirectionsResponse> {
        return googleMapsDirectionsResponse.filterWebServiceErrors()
    }

    private fun filterGeocodeErrors(googleMapsGeocodeResponse: GoogleMapsGeocodeResponse): Observable<GoogleMapsGeocodeResponse> {
        return googleMapsGeocodeResponse.filterWebServiceErrors()
    }

    /**
     * Reads the API key on every call, sends the query, filters the response, then converts its
     * results to Address objects in the given locale.
     */
    private fun requestAddresses(
        addressName: String,
        components: String?,
        locale: Locale
    ): Observable<List<Address>> {
        val apiKey =
            remoteConfig.getString("google_web_apis_key")

        return geocodingApi.geocode(
            apiKey,
            addressName,
            components
        )
            .flatMap(geocodeMapper)
            .map { it.getResultsAsAddresses(locale) }
    }

    /**
     * Geocode using the Google Geocoding web API.
     *
     * @param addressName Address or title of the place.
     * @param maxResults Number of results taken into account when checking for an empty response.
     * @param countryRestriction Country code where the result must be.
     * @return An observable holding a List with address.
     */
    private fun geocodeViaApi(
        addressName: String,
        maxResults: Int,
        countryRestriction: String?
    ): Observable<List<Address>> {
        // A restriction of "ES" becomes "country:ES"; null or "" sends a null filter.
        val componentsFilter: String? =
            if (!countryRestriction.isNullOrEmpty()) "country:%s".format(countryRestriction) else null
        return this.requestAddresses(addressName, componentsFilter, this.locale)
            .flatMap {
                // The check looks at the first maxResults entries but emits the whole list;
                // maxResults 0 turns any reply into NoResultsError.
                if (it.take(maxResults).isEmpty()) {
                    Observable.error(GeocodingError.NoResultsError)
                } else {
                    Observable.just(it)
                }
            }
    }

    /**
     * Geocode using standard android Geocoder API.
     *
     * @param addressName Address or title of the place.
     * @param maxResults Maximum number of address to return.
     * @param countryRestriction Country code where the result must be.
     * @return An observable holding a List with address.
     */
    private fun geocodeLocally(
        addressName: String,
        maxResults: Int,
        countryRestriction: String?
    ): Observable<List<Address>> {
        // Nothing runs until subscription; the geocoder call then blocks the subscribing thread,
        // and every new subscriber repeats the lookup.
        return Observable.create { emitter ->
            queryLocalGeocoder(addressName, maxResults, countryRestriction, emitter)
        }
    }

    private fun queryLocalGeocoder(
        addressName: String,
        maxResults: Int,
        countryRestriction: String?,
        emitter: ObservableEmitter<List<Address>>
    ) {
        try {
            // A null reply counts as empty. Kept addresses need both latitude and longitude and,
            // when a non-blank restriction is given, an exactly equal country code, so "ES" keeps
            // code "ES" but drops "es" or a missing code.
            val addresses: List<Address> = geocoder.getFromLocationName(
                addressName,
                maxResults
            )?.filter {
                val hasCoordinates = it.hasLatitude() && it.hasLongitude()
                val validCountryCode =
                    (countryRestriction.isNullOrBlank() || (countryRestriction == it.countryCode))
                hasCoordinates && validCountryCode
            } ?: listOf()
            // Results are pushed only while the subscriber is still attached; an empty filtered
            // list becomes NoResultsError, matching the web path.
            if (!emitter.isDisposed) {
                if (addresses.isNotEmpty()) {
                    emitter.onNext(addresses)
                    emitter.onComplete()
                } else {
                    emitter.onError(GeocodingError.NoResultsError)
                }
            }
        } catch (e: Exception) {
            // Geocoder failures such as IOException become the stream's error instead of escaping
            // create.
            if (!emitter.isDisposed) emitter.onError(e)
        }
    }

    private fun reverseGeocodeLocally(coordinates: Coordinates, maxResults: Int): Observable<List<Address>> {
        return Observable.create { emitter ->
            queryLocalReverse(coordinates, maxResults, emitter)
        }
    }

    private fun queryLocalReverse(coordinates: Coordinates, maxResults: Int, emitter: ObservableEmitter<List<Address>>) {
        try {
            // No country or coordinate filtering here; the platform results are emitted as
            // returned.
            val addresses = geocoder.getFromLocation(
                coordinates.latitude, coordinates.longitude, maxResults
            ) ?: emptyList()

            if (!emitter.isDisposed) {
                if (addresses.isNotEmpty()) {
                    emitter.onNext(addresses)
                    emitter.onComplete()
                } else {
                    emitter.onError(GeocodingError.NoResultsError)
                }
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) emitter.onError(e)
        }
    }

    fun geocode(
        addressName: String,
        maxResults: Int,
        countryRestriction: String?
    ): Observable<List<Address>> {

        // The path is chosen on each call, and the analytics event records it as local or api.
        return if (Geocoder.isPresent()) {
            analytics.logEvent("geocoding", Bundle().apply { putString("method", "local") })
            geocodeLocally(addressName, maxResults, countryRestriction)
        } else {
            analytics.logEvent("geocoding", Bundle().apply { putString("method", "api") })
            geocodeViaApi(addressName, maxResults, countryRestriction)
        }
    }

    fun getDirections(
        origin: String,
        destination: String,
        avoid: String?
    ): Observable<GoogleMapsDirectionsResponse> {

        analytics.logEvent("directions", Bundle())

        val apiKey =
            remoteConfig.getString("google_web_apis_key")

        // The route language follows the helper's locale, e.g. Locale("es", "ES") sends "es"; a
        // null, empty or blank avoid is sent as null, while "tolls" passes unchanged.
        return directionsApi.directions(
            apiKey,
            origin,
            destination,
            language = locale.language,
            avoid = if (avoid.isNullOrBlank()) {
                null
            } else {
                avoid
            }
        )
            .flatMap(directionsMapper)
    }

    fun reverseGeocode(
        coordinates: Coordinates,
        maxResults: Int
    ): Observable<List<Address>> {
        return if (Geocoder.isPresent()) {
            analytics.logEvent("reverseGeocoding", Bundle().apply { putString("method", "local") })
            this.reverseGeocodeLocally(coordinates, maxResults)
        } else {
            // Without a platform geocoder the caller gets an empty list rather than an error,
            // unlike a local lookup with no matches.
            analytics.logEvent("reverseGeocoding", Bundle().apply { putString("method", "none") })
            Observable.just(emptyList<Address>())
        }
    }

    companion object {
        /**
         * Indices run from 0 to maxAddressLineIndex, which Address reports as -1 when it has no
         * lines, giving "". Null lines are dropped and the rest are trimmed and joined with ", ",
         * e.g. " Calle 1 " and "Madrid" give "Calle 1, Madrid".
         */
        fun joinAddressLines(address: Address): String {
            return (0..address.maxAddressLineIndex)
                .mapNotNull { idx -> address.getAddressLine(idx)?.trim() }
                .joinToString()
        }

        /**
         * Locale.US keeps a dot as the decimal separator and %f prints six decimals, e.g. 40.4168,
         * -3.7038 gives "40.416800,-3.703800"; without a location the address text is returned
         * unchanged.
         */
        fun formatLocation(location: LatLng?, locationAddress: String): String {
            return if (location != null) {
                String.format(Locale.US, "%f,%f", location.latitude, location.longitude)
            } else {
                locationAddress
            }
        }
    }
}
