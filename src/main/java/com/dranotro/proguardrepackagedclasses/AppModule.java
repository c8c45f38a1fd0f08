/*
 * Turns the one application object into platform services, Firebase wrappers and two HTTP stacks.
 * The first is a plain OkHttp client with request logging. The second is a web API client that
 * adds the app's identity headers and feeds Retrofit, which builds the Directions and Geocoding
 * interfaces. Every method reads only the stored application and its own arguments, so the
 * factories can call them in any order; the dependencies between them arrive as parameters.
 */
package com.dranotro.proguardrepackagedclasses;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Geocoder;
import android.view.LayoutInflater;

import androidx.work.WorkManager;

import com.dranotro.smartrefueling.R;
import com.dranotro.smartrefueling.SmartRefuelingApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app-wide objects that come from the platform or from libraries rather than from an app
 * constructor. AppComponentFactory's factories call these; each is made once per app component.
 */
public final class AppModule {
    /**
     * Every method derives its result from this one object, which also serves as the Context.
     */
    private final SmartRefuelingApplication application;

    public AppModule(SmartRefuelingApplication application) {
        this.application = application;
    }

    public Context context() {
        return application;
    }

    public SmartRefuelingApplication application() {
        return application;
    }

    public ActivityManager activityManager() {
        return (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public NotificationManager notificationManager() {
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public PackageManager packageManager() {
        return application.getPackageManager();
    }

    public Locale locale() {
        return Locale.getDefault();
    }

    public LayoutInflater layoutInflater() {
        return LayoutInflater.from(application);
    }

    public CrashReporter crashReporter(FirebaseCrashlytics firebaseCrashlytics) {
        return new CrashReporter(firebaseCrashlytics);
    }

    public FirebaseAnalyticsProxy firebaseAnalyticsProxy(AnalyticsBackend analyticsBackend) {
        return new FirebaseAnalyticsProxy(analyticsBackend);
    }

    public FirebaseRemoteConfigManager remoteConfigManager(CrashReporter crashReporter) {
        return new FirebaseRemoteConfigManager(application, crashReporter);
    }

    public WorkManager workManager() {
        return WorkManager.getInstance(application);
    }

    /**
     * Logs the request line, the response code and the sizes of each call.
     */
    public HttpLoggingInterceptor loggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return loggingInterceptor;
    }

    public OkHttpClient okHttpClient(HttpLoggingInterceptor loggingInterceptor) {
        // Logging only: unlike webApiOkHttpClient, this client adds no package or certificate
        // headers.
        return new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * Names the app on each Google web API request: its package and the SHA-1 of its signing
     * certificate, which a key restricted to Android apps is checked against. The certificate
     * header is left out when the package has no signature.
     */
    public Interceptor interceptor() {
        // Both values are computed once, when the interceptor is built, and then captured by the
        // lambda, so requests never query the package manager.
        String packageName = application.getPackageName();
        String certificate = signingCertificateSha1(packageName);
        return chain -> {
            Request.Builder request = chain.request().newBuilder()
                    .header("X-Android-Package", packageName);
            // header() replaces any value already set under the same name, so a request carries at
            // most one certificate entry from here.
            if (certificate != null) {
                request.header("X-Android-Cert", certificate);
            }
            return chain.proceed(request.build());
        };
    }

    @SuppressWarnings("deprecation")
    private String signingCertificateSha1(String packageName) {
        try {
            PackageInfo packageInfo = application.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // SHA-1 yields 20 bytes, so the loop appends 20 two-digit pairs, 40 characters in all;
            // a byte of -1 becomes FF, because %02X formats a byte as unsigned.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Locale.ROOT keeps the formatting independent of the device locale.
                hex.append(String.format(Locale.ROOT, "%02X", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    public OkHttpClient webApiOkHttpClient(Interceptor interceptor, HttpLoggingInterceptor loggingInterceptor) {
        // The identity interceptor is added before the logging one. OkHttp runs application
        // interceptors in the order they were added, so the logger sees the request after its
        // headers are set.
        return new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * The Google web APIs, at the base URL of the string resource google_web_apis_base_url, with
     * JSON bodies and RxJava 2 observables.
     */
    public Retrofit retrofit(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(application.getString(R.string.google_web_apis_base_url))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public DirectionsApi directionsApi(Retrofit retrofit) {
        return retrofit.create(DirectionsApi.class);
    }

    public GeocodingApi geocodingApi(Retrofit retrofit) {
        return retrofit.create(GeocodingApi.class);
    }

    public Geocoder geocoder(Locale locale) {
        // Results come in the language of the given locale, which locale() reads from the device
        // default.
        return new Geocoder(application, locale);
    }
}
