/*
 * Makes one GET request per subscription, sends the values as query parameters and maps the JSON
 * body to GoogleMapsDirectionsResponse.
 */
package com.dranotro.proguardrepackagedclasses

import com.dranotro.smartrefueling.GoogleMapsDirectionsResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The Google Directions web service (JSON output), relative to the web APIs' base URL. Origin and
 * destination are "lat,lng" or an address text; a null query value is left out of the request.
 */
interface DirectionsApi {

    /**
     * The key is required; a non-2xx response reaches subscribers as an error rather than as a
     * value.
     */
    @GET("maps/api/directions/json")
    fun directions(
        @Query("key") key: String,
        @Query("origin") origin: String,
        @Query("destination") destination: String,
        @Query("language") language: String?,
        @Query("avoid") avoid: String?
    ): Observable<GoogleMapsDirectionsResponse>
}
