/*
 * Retrofit interface for forward geocoding: a single GET whose parsed response arrives as an
 * RxJava Observable.
 */
package com.dranotro.proguardrepackagedclasses

import com.dranotro.smartrefueling.GoogleMapsGeocodeResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The Google Geocoding web service (JSON output), relative to the web APIs' base URL. components is
 * a filter such as "country:ES"; a null query value is left out of the request.
 */
interface GeocodingApi {

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path rather
     * than the host root.
     */
    @GET("maps/api/geocode/json")
    fun geocode(
        @Query("key") key: String,
        @Query("address") address: String,
        @Query("components") components: String?
    ): Observable<GoogleMapsGeocodeResponse>
}
