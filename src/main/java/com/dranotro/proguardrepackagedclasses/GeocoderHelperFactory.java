/*
 * Dagger factory for GeocoderHelper. It holds one provider for each constructor argument, and on
 * each get it asks every provider for a value and builds a new helper from them. The helper is
 * therefore given the directions and geocoding web APIs, the platform Geocoder, the analytics
 * proxy, remote config and the Locale. Whether each dependency is shared or fresh depends on the
 * providers passed to create, not on this class.
 */
package com.dranotro.proguardrepackagedclasses;

import android.location.Geocoder;

import com.dranotro.smartrefueling.GeocoderHelper;

import dagger.internal.Factory;
import dagger.internal.Provider;
import java.util.Locale;

/**
 * The address search and the routes.
 */
public final class GeocoderHelperFactory implements Factory<GeocoderHelper> {
    private final Provider<DirectionsApi> directionsApiProvider;
    private final Provider<FirebaseAnalyticsProxy> firebaseAnalyticsProxyProvider;
    private final Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider;
    private final Provider<GeocodingApi> geocodingApiProvider;
    private final Provider<Geocoder> geocoderProvider;
    private final Provider<Locale> localeProvider;

    private GeocoderHelperFactory(Provider<DirectionsApi> directionsApiProvider, Provider<FirebaseAnalyticsProxy> firebaseAnalyticsProxyProvider, Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider, Provider<GeocodingApi> geocodingApiProvider, Provider<Geocoder> geocoderProvider, Provider<Locale> localeProvider) {
        this.directionsApiProvider = directionsApiProvider;
        this.firebaseAnalyticsProxyProvider = firebaseAnalyticsProxyProvider;
        this.firebaseRemoteConfigManagerProvider = firebaseRemoteConfigManagerProvider;
        this.geocodingApiProvider = geocodingApiProvider;
        this.geocoderProvider = geocoderProvider;
        this.localeProvider = localeProvider;
    }

    @Override
    public GeocoderHelper get() {
        // Values are fetched in constructor order, once per get call, and an exception from any
        // provider propagates before a helper is made. The result is a new object from a
        // constructor, so unlike the module-backed factories it needs no null check.
        return new GeocoderHelper(directionsApiProvider.get(), firebaseAnalyticsProxyProvider.get(), firebaseRemoteConfigManagerProvider.get(), geocodingApiProvider.get(), geocoderProvider.get(), localeProvider.get());
    }

    /**
     * The only way to obtain a factory, since the constructor is private; the providers are stored
     * as given and are not called until get runs.
     */
    public static GeocoderHelperFactory create(Provider<DirectionsApi> directionsApiProvider, Provider<FirebaseAnalyticsProxy> firebaseAnalyticsProxyProvider, Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider, Provider<GeocodingApi> geocodingApiProvider, Provider<Geocoder> geocoderProvider, Provider<Locale> localeProvider) {
        return new GeocoderHelperFactory(directionsApiProvider, firebaseAnalyticsProxyProvider, firebaseRemoteConfigManagerProvider, geocodingApiProvider, geocoderProvider, localeProvider);
    }
}
