/*
 * Closed set of geocoding failures, each a singleton object thrown as an exception, so callers can
 * match a case with is.
 */
package com.dranotro.smartrefueling

sealed class GeocodingError: Exception() {
    object NoResultsError: GeocodingError()
    object InvalidRequestError: GeocodingError()
    object OverQueryLimitError: GeocodingError()
    object RequestDeniedError: GeocodingError()
    object ServiceError: GeocodingError()
    object RequestFailedError: GeocodingError()
}
