/*
 * Stand-in for LocationServices of play-services-location, which reaches the location service of
 * the Google Play services app, absent from a Robolectric device. It replaces that one class; the
 * rest of the library (LocationRequest, LocationResult, the settings request and response) is used
 * as it is. The fused location client hands on to android.location.LocationManager, and the
 * settings client answers from whether a location provider is enabled.
 */
package com.google.android.gms.location;

import android.content.Context;

/**
 * Unlike the library's class, this stub has no geofencing client or API constants.
 */
public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new LocationManagerFusedLocationClient(context.getApplicationContext());
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new ProviderSettingsClient(context);
    }
}
