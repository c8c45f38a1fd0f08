/*
 * Holds one geocoding reply and offers two views of it. filterWebServiceErrors turns the status
 * string into either a one-item Observable of this response or an error from GeocodingError.
 * getResultsAsAddresses maps the results to android.location.Address objects. All fields are
 * public and mutable, and the nested objects may be null; both methods cope with that.
 */
package com.dranotro.smartrefueling;

import android.location.Address;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Geocoding web service response. Only the parts the app reads are mapped: the status and, per
 * result, the formatted address, the location and the address components.
 */
public class GoogleMapsGeocodeResponse
{
    // General
    public String status;
    /**
     * Null when absent; getResultsAsAddresses then returns an empty list.
     */
    public List<Result> results;

    // Error codes
    public static final String STATUS_CODE_OK = "OK";
    public static final String STATUS_CODE_ZERO_RESULTS = "ZERO_RESULTS";
    public static final String STATUS_CODE_OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT";
    public static final String STATUS_CODE_REQUEST_DENIED = "REQUEST_DENIED";
    public static final String STATUS_CODE_INVALID_REQUEST = "INVALID_REQUEST";
    /**
     * Defined but not tested below: UNKNOWN_ERROR reaches the final else and becomes a
     * ServiceError.
     */
    public static final String STATUS_CODE_UNKNOWN_ERROR = "UNKNOWN_ERROR";

    // Address component types
    public static final String TYPE_COUNTRY = "country";
    /**
     * The component type tags that getResultsAsAddresses matches; all other tags are ignored.
     */
    public static final String TYPE_LOCALITY = "locality";
    public static final String TYPE_POSTAL_CODE = "postal_code";

    // ------------------------------------------------------------------------
    // Nested classes
    // ------------------------------------------------------------------------

    /**
     * Field names mirror the web service's snake_case response keys.
     */
    public static class Result
    {
        public String formatted_address;
        public Geometry geometry;
        public List<AddressComponent> address_components;
        public List<String> types;
    }

    public static class Geometry
    {
        public Location location;
    }

    public static class Location
    {
        /**
         * Primitive, so a location without coordinates reads as 0, 0 rather than null.
         */
        public double lat;
        public double lng;
    }

    public static class AddressComponent
    {
        public String long_name;
        public String short_name;
        public List<String> types;
    }

    // ------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------

    /**
     * Each status that is not OK becomes the matching GeocodingError; an unrecognised or null one
     * is a ServiceError.
     */
    public Observable<GoogleMapsGeocodeResponse> filterWebServiceErrors()
    {
        // Calling equals on the constant keeps a null status from throwing here.
        if (STATUS_CODE_OK.equals(status))
        {
            // Emits this response once, then completes.
            return Observable.just(this);
        }
        else if (STATUS_CODE_ZERO_RESULTS.equals(status))
        {
            // The errors are the shared INSTANCE objects, not new exceptions on each call.
            return Observable.error(GeocodingError.NoResultsError.INSTANCE);
        }
        else if (STATUS_CODE_OVER_QUERY_LIMIT.equals(status))
        {
            return Observable.error(GeocodingError.OverQueryLimitError.INSTANCE);
        }
        else if (STATUS_CODE_REQUEST_DENIED.equals(status))
        {
            return Observable.error(GeocodingError.RequestDeniedError.INSTANCE);
        }
        else if (STATUS_CODE_INVALID_REQUEST.equals(status))
        {
            return Observable.error(GeocodingError.InvalidRequestError.INSTANCE);
        }
        else // Unknown error
        {
            return Observable.error(GeocodingError.ServiceError.INSTANCE);
        }
    }

    /**
     * One Address per result, in response order: the formatted address is its only address line,
     * with the coordinates, and the country code, locality and postal code when a component gives
     * them. Results without a location are left out.
     */
    public List<Address> getResultsAsAddresses(Locale locale)
    {
        // Stays empty when results is null or every result lacks a location.
        List<Address> addresses = new ArrayList<>();

        if (results != null)
        {
            for (Result result : results)
            {
                // Without a location there are no coordinates to set, so the whole result is
                // skipped.
                if ((result.geometry == null) || (result.geometry.location == null))
                {
                    continue;
                }

                Address address = new Address(locale);
                address.setLatitude(result.geometry.location.lat);
                address.setLongitude(result.geometry.location.lng);
                if (result.formatted_address != null)
                {
                    // Index 0 puts the single line at the start, so getMaxAddressLineIndex returns
                    // 0.
                    address.setAddressLine(0, result.formatted_address);
                }

                if (result.address_components != null)
                {
                    for (AddressComponent component : result.address_components)
                    {
                        // Components without types cannot match any tag and are skipped.
                        if (component.types == null)
                        {
                            continue;
                        }
                        // The else-if chain gives each component one role: a component tagged both
                        // country and locality sets only the country. Later components overwrite
                        // earlier ones of the same type.
                        if (component.types.contains(TYPE_COUNTRY))
                        {
                            // short_name goes to the country code and long_name to the country
                            // name; for a component with long_name Germany and short_name DE, the
                            // code is DE.
                            address.setCountryCode(component.short_name);
                            address.setCountryName(component.long_name);
                        }
                        else if (component.types.contains(TYPE_LOCALITY))
                        {
                            // Locality and postal code take long_name.
                            address.setLocality(component.long_name);
                        }
                        else if (component.types.contains(TYPE_POSTAL_CODE))
                        {
                            address.setPostalCode(component.long_name);
                        }
                    }
                }

                // Added even when no component matched, holding only the coordinates and the
                // address line.
                addresses.add(address);
            }
        }

        return addresses;
    }
}
