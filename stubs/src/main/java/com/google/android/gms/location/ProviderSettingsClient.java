/*
 * Stand-in for the location settings check of the Google Play services app (see LocationServices).
 * The settings are satisfied when location is on and the GPS or the network provider is enabled.
 * Otherwise the check fails as the real one does when the user can fix it: a ResolvableApiException
 * with status RESOLUTION_REQUIRED, whose resolution opens the system's location settings.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

final class ProviderSettingsClient implements SettingsClient {
    private final Context context;
    private final LocationManager locationManager;

    ProviderSettingsClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        // The request is never read. The Play service weighs each request's priority and BLE need,
        // but here any enabled GPS or network provider satisfies it, and the BLE states are always
        // reported false.
        boolean gpsPresent = locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
        boolean networkPresent = locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
        boolean locationOn = locationManager.isLocationEnabled();
        boolean gpsUsable = locationOn && gpsPresent && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkUsable = locationOn && networkPresent
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gpsUsable || networkUsable) {
            LocationSettingsStates states =
                    new LocationSettingsStates(gpsUsable, networkUsable, false, gpsPresent, networkPresent, false);
            return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, states)));
        }
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        PendingIntent resolution = PendingIntent.getActivity(context, 0, settingsIntent, PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(
                new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location is off", resolution)));
    }

    /** Not served by the stand-in. */
    @Override
    public Task<Boolean> isGoogleLocationAccuracyEnabled() {
        return Tasks.forException(new UnsupportedOperationException("Not served by the location stand-in"));
    }

    /** No Play services API stands behind this client. */
    @Override
    public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
        return null;
    }
}
