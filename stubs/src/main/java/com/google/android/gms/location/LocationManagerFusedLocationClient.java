/*
 * Stand-in for the fused location provider of the Google Play services app: a client over the
 * platform LocationManager (see LocationServices). Requests go to a platform provider picked by
 * their priority; each location is sent to the request's PendingIntent as a LocationResult in the
 * intent extra the real service uses, so LocationResult.extractResult reads it. Only the members
 * the app calls are served; the others fail their task with UnsupportedOperationException.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Unlike the Play services client, which fuses several sources and honours the whole
 * LocationRequest, each request here goes to a single platform provider picked by priority. Only
 * the interval and the minimum distance are used, so fields such as a maximum update count are
 * ignored. Each LocationResult sent carries exactly one location.
 */
final class LocationManagerFusedLocationClient implements FusedLocationProviderClient {
    static final String EXTRA_LOCATION_RESULT_BYTES = "com.google.android.gms.location.EXTRA_LOCATION_RESULT_BYTES";

    /** Like the Play service, one registration per PendingIntent for the whole process. */
    private static final Map<PendingIntent, android.location.LocationListener> REGISTRATIONS = new HashMap<>();

    private final Context context;
    private final LocationManager locationManager;

    LocationManagerFusedLocationClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last known location of the enabled providers, or null when none has one.
     */
    @Override
    public Task<Location> getLastLocation() {
        // The newest fix by getTime among the enabled platform providers is returned here, where
        // the Play service returns its own fused last location.
        try {
            Location newest = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return Tasks.forResult(newest);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Replaces any earlier request of the same PendingIntent.
     */
    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent pendingIntent) {
        try {
            String provider = providerFor(request.getPriority());
            android.location.LocationListener listener = location -> deliver(pendingIntent, location);
            removeRegistration(pendingIntent);
            synchronized (REGISTRATIONS) {
                REGISTRATIONS.put(pendingIntent, listener);
            }
            locationManager.requestLocationUpdates(provider, request.getIntervalMillis(),
                    request.getMinUpdateDistanceMeters(), listener, Looper.getMainLooper());
            return Tasks.forResult(null);
        } catch (SecurityException | IllegalArgumentException e) {
            removeRegistration(pendingIntent);
            return Tasks.forException(e);
        }
    }

    @Override
    public Task<Void> removeLocationUpdates(PendingIntent pendingIntent) {
        removeRegistration(pendingIntent);
        return Tasks.forResult(null);
    }

    private void removeRegistration(PendingIntent pendingIntent) {
        android.location.LocationListener listener;
        synchronized (REGISTRATIONS) {
            listener = REGISTRATIONS.remove(pendingIntent);
        }
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }

    private void deliver(PendingIntent pendingIntent, Location location) {
        Intent fillIn = new Intent();
        SafeParcelableSerializer.serializeToIntentExtra(
                LocationResult.create(Collections.singletonList(location)), fillIn, EXTRA_LOCATION_RESULT_BYTES);
        try {
            pendingIntent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            // The receiver is gone: stop its updates, as the Play service does.
            removeRegistration(pendingIntent);
        }
    }

    /**
     * High accuracy prefers GPS, balanced power and low power the network provider, passive takes
     * what other requests receive. The first enabled provider of the preference wins; with none
     * enabled, the request waits on the passive provider.
     */
    private String providerFor(int priority) {
        String[] preferred;
        if (priority == Priority.PRIORITY_HIGH_ACCURACY) {
            preferred = new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        } else if (priority == Priority.PRIORITY_BALANCED_POWER_ACCURACY) {
            preferred = new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        } else if (priority == Priority.PRIORITY_LOW_POWER) {
            preferred = new String[] {LocationManager.NETWORK_PROVIDER};
        } else {
            preferred = new String[0];
        }
        for (String provider : preferred) {
            if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                return provider;
            }
        }
        return LocationManager.PASSIVE_PROVIDER;
    }

    private static <T> Task<T> unsupported() {
        return Tasks.forException(new UnsupportedOperationException("Not served by the location stand-in"));
    }

    /** No Play services API stands behind this client. */
    @Override
    public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
        // The real client returns a non-null ApiKey; this stub gives null.
        return null;
    }

    @Override
    public Task<Location> getLastLocation(LastLocationRequest request) {
        return unsupported();
    }

    @Override
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        return unsupported();
    }

    @Override
    public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) {
        return unsupported();
    }

    @Override
    public Task<LocationAvailability> getLocationAvailability() {
        return unsupported();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationListener listener) {
        return unsupported();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) {
        return unsupported();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        return unsupported();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationCallback callback) {
        return unsupported();
    }

    @Override
    public Task<Void> removeLocationUpdates(LocationListener listener) {
        return unsupported();
    }

    @Override
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return unsupported();
    }

    @Override
    public Task<Void> flushLocations() {
        return unsupported();
    }

    @Override
    public Task<Void> setMockMode(boolean isMockMode) {
        return unsupported();
    }

    @Override
    public Task<Void> setMockLocation(Location location) {
        return unsupported();
    }

    @Override
    public Task<Void> requestDeviceOrientationUpdates(DeviceOrientationRequest request, Executor executor,
            DeviceOrientationListener listener) {
        return unsupported();
    }

    @Override
    public Task<Void> requestDeviceOrientationUpdates(DeviceOrientationRequest request,
            DeviceOrientationListener listener, Looper looper) {
        return unsupported();
    }

    @Override
    public Task<Void> removeDeviceOrientationUpdates(DeviceOrientationListener listener) {
        return unsupported();
    }
}
