/*
 * Builds the app-wide dependency graph from one AppModule. initialize wires one provider per
 * service, and all but the layout inflater are cached through DoubleCheck, so each service is
 * created on first request and reused for the component's lifetime. Providers are assigned in
 * dependency order, because a factory given a field that is still unassigned would receive null.
 * The one cycle, from the settings through the analytics proxy and analytics backend back to the
 * settings, is closed by binding the settings provider after the proxy exists. The getters hand
 * these singletons to the activity component, and four member methods push them into the download
 * worker, location service, application and boot service.
 */
package com.dranotro.smartrefueling;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.view.LayoutInflater;

import androidx.work.WorkManager;

import com.dranotro.proguardrepackagedclasses.ActivityManagerFactory;
import com.dranotro.proguardrepackagedclasses.AnalyticsBackend;
import com.dranotro.proguardrepackagedclasses.AnalyticsBackendFactory;
import com.dranotro.proguardrepackagedclasses.ApplicationFactory;
import com.dranotro.proguardrepackagedclasses.AppComponent;
import com.dranotro.proguardrepackagedclasses.AppModule;
import com.dranotro.proguardrepackagedclasses.ContextFactory;
import com.dranotro.proguardrepackagedclasses.CrashReporter;
import com.dranotro.proguardrepackagedclasses.CrashReporterFactory;
import com.dranotro.proguardrepackagedclasses.DataFileDownloadWorkerInjector;
import com.dranotro.proguardrepackagedclasses.DataFileManagerFactory;
import com.dranotro.proguardrepackagedclasses.DirectionsApi;
import com.dranotro.proguardrepackagedclasses.DirectionsApiFactory;
import com.dranotro.proguardrepackagedclasses.DiscountsRepository;
import com.dranotro.proguardrepackagedclasses.DiscountsRepositoryFactory;
import com.dranotro.proguardrepackagedclasses.FirebaseAnalyticsProxy;
import com.dranotro.proguardrepackagedclasses.FirebaseAnalyticsProxyFactory;
import com.dranotro.proguardrepackagedclasses.FirebaseCrashlyticsFactory;
import com.dranotro.proguardrepackagedclasses.FirebaseRemoteConfigManager;
import com.dranotro.proguardrepackagedclasses.FirebaseRemoteConfigManagerFactory;
import com.dranotro.proguardrepackagedclasses.FillingStationStyleFactory;
import com.dranotro.proguardrepackagedclasses.GeocoderFactory;
import com.dranotro.proguardrepackagedclasses.GeocoderHelperFactory;
import com.dranotro.proguardrepackagedclasses.GeocodingApi;
import com.dranotro.proguardrepackagedclasses.GeocodingApiFactory;
import com.dranotro.proguardrepackagedclasses.GoogleAdMobManager;
import com.dranotro.proguardrepackagedclasses.GoogleAdMobManagerFactory;
import com.dranotro.proguardrepackagedclasses.InterceptorFactory;
import com.dranotro.proguardrepackagedclasses.LayoutInflaterFactory;
import com.dranotro.proguardrepackagedclasses.LegalManager;
import com.dranotro.proguardrepackagedclasses.LegalManagerFactory;
import com.dranotro.proguardrepackagedclasses.LocaleFactory;
import com.dranotro.proguardrepackagedclasses.LocationServiceInjector;
import com.dranotro.proguardrepackagedclasses.LocationTrackerFactory;
import com.dranotro.proguardrepackagedclasses.LoggingInterceptorFactory;
import com.dranotro.proguardrepackagedclasses.NotificationManagerFactory;
import com.dranotro.proguardrepackagedclasses.OkHttpClientFactory;
import com.dranotro.proguardrepackagedclasses.PackageManagerFactory;
import com.dranotro.proguardrepackagedclasses.RefuelingSettingsFactory;
import com.dranotro.proguardrepackagedclasses.RetrofitFactory;
import com.dranotro.proguardrepackagedclasses.WebApiOkHttpClientFactory;
import com.dranotro.proguardrepackagedclasses.SessionManager;
import com.dranotro.proguardrepackagedclasses.SessionManagerFactory;
import com.dranotro.proguardrepackagedclasses.ShareHelperFactory;
import com.dranotro.proguardrepackagedclasses.SmartRefuelingApplicationInjector;
import com.dranotro.proguardrepackagedclasses.SmartRefuelingBootServiceInjector;
import com.dranotro.proguardrepackagedclasses.StationDataManagerFactory;
import com.dranotro.proguardrepackagedclasses.UpdateNotificationManagerFactory;
import com.dranotro.proguardrepackagedclasses.UserSubscriptionManagerFactory;
import com.dranotro.proguardrepackagedclasses.VisibilityManager;
import com.dranotro.proguardrepackagedclasses.VisibilityManagerFactory;
import com.dranotro.proguardrepackagedclasses.WorkManagerFactory;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

public final class AppComponentFactory {
  /**
   * Each call returns a new builder with no module set; build() throws until appModule(...) has
   * been given one.
   */
  public static AppComponentBuilder newBuilder() {
      return new AppComponentBuilder();
  }

  /**
   * There is one graph per build(), and nothing here is static. Two AppComponents built from the
   * same module therefore hold separate singletons.
   */
  private static final class AppComponentImpl implements AppComponent {
      /**
       * The module's context is cached and is the most widely shared input: the legal manager,
       * settings, location tracker, data file manager, update notifications, discounts, share
       * helper, ad manager, style and subscription manager all take it.
       */
      private Provider<Context> contextProvider;

      private Provider<ActivityManager> activityManagerProvider;

      /**
       * This is created without the module and is read only by the crash reporter factory.
       */
      private Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider;

      private Provider<CrashReporter> crashReporterProvider;

      /**
       * This is read only by the analytics backend factory.
       */
      private Provider<SmartRefuelingApplication> applicationProvider;

      private Provider<LegalManager> legalManagerProvider;

      private Provider<RefuelingSettings> refuelingSettingsProvider;

      private Provider<AnalyticsBackend> analyticsBackendProvider;

      private Provider<FirebaseAnalyticsProxy> firebaseAnalyticsProxyProvider;

      private Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider;

      private Provider<Retrofit> retrofitProvider;

      /**
       * This and okHttpClientProvider are two separately cached clients of the same type. A
       * consumer gets one or the other depending on which field it is wired to, not by type.
       */
      private Provider<OkHttpClient> secondOkHttpClientProvider;

      private Provider<Interceptor> interceptorProvider;

      private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

      private Provider<OkHttpClient> okHttpClientProvider;

      private Provider<DirectionsApi> directionsApiProvider;

      private Provider<GeocodingApi> geocodingApiProvider;

      private Provider<Locale> localeProvider;

      private Provider<Geocoder> geocoderProvider;

      private Provider<SessionManager> sessionManagerProvider;

      private Provider<UserSubscriptionManager> userSubscriptionManagerProvider;

      private Provider<VisibilityManager> visibilityManagerProvider;

      /**
       * Unlike every other field, this holds the raw factory, without DoubleCheck.
       */
      private Provider<LayoutInflater> layoutInflaterProvider;

      private Provider<FillingStationStyle> fillingStationStyleProvider;

      private Provider<LocationTracker> locationTrackerProvider;

      private Provider<PackageManager> packageManagerProvider;

      private Provider<DiscountsRepository> discountsRepositoryProvider;

      private Provider<WorkManager> workManagerProvider;

      private Provider<StationDataManager> stationDataManagerProvider;

      private Provider<GoogleAdMobManager> googleAdMobManagerProvider;

      private Provider<ShareHelper> shareHelperProvider;

      private Provider<UpdateNotificationManager> updateNotificationManagerProvider;

      private Provider<DataFileManager> dataFileManagerProvider;

      private Provider<GeocoderHelper> geocoderHelperProvider;

      /**
       * This is read only by the update notification manager factory.
       */
      private Provider<NotificationManager> notificationManagerProvider;

      private final AppComponentImpl appComponentImpl = this;

      private void initialize(AppModule appModule)
      {
          // Module-backed providers like this one are cached, so the Context, ActivityManager and
          // the like are requested from the module at most once.
          this.contextProvider = DoubleCheck.provider(ContextFactory.create(appModule));
          this.activityManagerProvider = DoubleCheck.provider(ActivityManagerFactory.create(appModule));
          this.firebaseCrashlyticsProvider = DoubleCheck.provider(FirebaseCrashlyticsFactory.create());
          // The crash reporter is wired this early because the legal manager, remote config,
          // settings, data file manager, ad manager and subscription manager are given this field.
          // If it were assigned after one of them, that factory would receive null.
          this.crashReporterProvider = DoubleCheck.provider(CrashReporterFactory.create(appModule, this.firebaseCrashlyticsProvider));
          this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(appModule));
          this.legalManagerProvider = DoubleCheck.provider(LegalManagerFactory.create(this.contextProvider, this.crashReporterProvider));
          // The settings and the analytics backend depend on each other, so the settings are bound late.
          this.refuelingSettingsProvider = new DelegateFactory<>();
          // This receives the settings placeholder while it is still unbound. Calling get() on it
          // before setDelegate below would throw IllegalStateException, so nothing in initialize
          // may request an object until the wiring is finished.
          this.analyticsBackendProvider = DoubleCheck.provider(AnalyticsBackendFactory.create(this.applicationProvider, this.legalManagerProvider, this.refuelingSettingsProvider));

          this.firebaseAnalyticsProxyProvider = DoubleCheck.provider(FirebaseAnalyticsProxyFactory.create(appModule, this.analyticsBackendProvider));

          // The remote config manager must be assigned before setDelegate, which passes it to the
          // settings factory along with the analytics proxy.
          this.firebaseRemoteConfigManagerProvider = DoubleCheck.provider(FirebaseRemoteConfigManagerFactory.create(appModule, this.crashReporterProvider));

          // From here on, every holder of refuelingSettingsProvider, the analytics backend
          // included, resolves to the one cached settings instance. A second setDelegate on the
          // same DelegateFactory would throw IllegalStateException.
          DelegateFactory.setDelegate(this.refuelingSettingsProvider, DoubleCheck.provider(RefuelingSettingsFactory.create(this.contextProvider, this.activityManagerProvider, this.crashReporterProvider, this.firebaseAnalyticsProxyProvider, this.firebaseRemoteConfigManagerProvider)));

          this.visibilityManagerProvider = DoubleCheck.provider(VisibilityManagerFactory.create());
          // The settings placeholder is already bound here, but the tracker factory only receives
          // the provider at this point.
          this.locationTrackerProvider = DoubleCheck.provider(LocationTrackerFactory.create(this.contextProvider, this.refuelingSettingsProvider, this.visibilityManagerProvider));

          this.dataFileManagerProvider = DoubleCheck.provider(DataFileManagerFactory.create(this.contextProvider, this.firebaseRemoteConfigManagerProvider));

          this.notificationManagerProvider = DoubleCheck.provider(NotificationManagerFactory.create(appModule));
          // This is the one consumer of the notification manager provider; it also shares the
          // cached settings and visibility manager.
          this.updateNotificationManagerProvider = DoubleCheck.provider(UpdateNotificationManagerFactory.create(this.contextProvider, this.notificationManagerProvider, this.refuelingSettingsProvider, this.visibilityManagerProvider));

          this.loggingInterceptorProvider = DoubleCheck.provider(LoggingInterceptorFactory.create(appModule));

          // The first client is given only the logging interceptor, and it is the one injected
          // into the download worker.
          this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(appModule, this.loggingInterceptorProvider));

          this.workManagerProvider = DoubleCheck.provider(WorkManagerFactory.create(appModule));
          // The discounts repository is built from the context alone and is shared by the station
          // data manager and getDiscountsRepository().
          this.discountsRepositoryProvider = DoubleCheck.provider(DiscountsRepositoryFactory.create(this.contextProvider));
          // This needs the data file manager, location tracker, work manager and discounts
          // repository, so it must follow them. The style provider further down depends on it in
          // turn.
          this.stationDataManagerProvider = DoubleCheck.provider(StationDataManagerFactory.create(this.dataFileManagerProvider, this.locationTrackerProvider, this.refuelingSettingsProvider, this.visibilityManagerProvider, this.workManagerProvider, this.crashReporterProvider, this.discountsRepositoryProvider));

          this.packageManagerProvider = DoubleCheck.provider(PackageManagerFactory.create(appModule));
          // The package manager provider exists only to feed the share helper.
          this.shareHelperProvider = DoubleCheck.provider(ShareHelperFactory.create(this.contextProvider, this.packageManagerProvider));

          // The ad manager reads remote config and settings, so both must already be assigned
          // above.
          this.googleAdMobManagerProvider = DoubleCheck.provider(GoogleAdMobManagerFactory.create(this.contextProvider, this.crashReporterProvider, this.firebaseRemoteConfigManagerProvider, this.refuelingSettingsProvider));

          this.interceptorProvider = DoubleCheck.provider(InterceptorFactory.create(appModule));
          // The second client adds interceptorProvider to the shared logging interceptor. It backs
          // the Retrofit instance and, through that, both the directions and the geocoding
          // APIs.
          this.secondOkHttpClientProvider = DoubleCheck.provider(WebApiOkHttpClientFactory.create(appModule, this.interceptorProvider, this.loggingInterceptorProvider));
          // Retrofit is built on the second client, and both API providers below read this one
          // cached Retrofit instance.
          this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(appModule, this.secondOkHttpClientProvider));

          this.directionsApiProvider = DoubleCheck.provider(DirectionsApiFactory.create(appModule, this.retrofitProvider));

          this.geocodingApiProvider = DoubleCheck.provider(GeocodingApiFactory.create(appModule, this.retrofitProvider));

          this.localeProvider = DoubleCheck.provider(LocaleFactory.create(appModule));
          // A single cached Locale is shared by the platform Geocoder and the geocoder helper
          // below.
          this.geocoderProvider = DoubleCheck.provider(GeocoderFactory.create(appModule, this.localeProvider));

          // This combines the directions and geocoding web APIs with the platform geocoder, plus
          // analytics and remote config. It is what the activity component hands to fragments
          // through getGeocoderHelper().
          this.geocoderHelperProvider = DoubleCheck.provider(GeocoderHelperFactory.create(this.directionsApiProvider, this.firebaseAnalyticsProxyProvider, this.firebaseRemoteConfigManagerProvider, this.geocodingApiProvider, this.geocoderProvider, this.localeProvider));

          // Not scoped: a fresh inflater is looked up on every request.
          this.layoutInflaterProvider = LayoutInflaterFactory.create(appModule);
          // The style is created once, even though the inflater provider it receives is not
          // cached. It requires stationDataManagerProvider, which is assigned above.
          this.fillingStationStyleProvider = DoubleCheck.provider(FillingStationStyleFactory.create(this.contextProvider, (LayoutInflaterFactory) this.layoutInflaterProvider, this.stationDataManagerProvider, this.refuelingSettingsProvider));

          // The session manager depends only on remote config.
          this.sessionManagerProvider = DoubleCheck.provider(SessionManagerFactory.create(this.firebaseRemoteConfigManagerProvider));

          this.userSubscriptionManagerProvider = DoubleCheck.provider(UserSubscriptionManagerFactory.create(this.contextProvider, this.crashReporterProvider, this.refuelingSettingsProvider));
      }

      /**
       * Each get() here may create the requested service and its dependencies on first use; later
       * workers receive the same instances. Values pass straight from the providers, without the
       * null checks the activity component applies to getter results.
       */
      private DataFileDownloadWorker injectDataFileDownloadWorker(DataFileDownloadWorker instance) {
          DataFileDownloadWorkerInjector.injectCrashReporter(instance, this.crashReporterProvider.get());
          DataFileDownloadWorkerInjector.injectDataFileManager(instance, this.dataFileManagerProvider.get());
          DataFileDownloadWorkerInjector.injectUpdateNotificationManager(instance, this.updateNotificationManagerProvider.get());
          // The worker gets the first HTTP client, not the one behind the Retrofit instance.
          DataFileDownloadWorkerInjector.injectOkHttpClient(instance, this.okHttpClientProvider.get());
          return instance;
      }

      private LocationService injectLocationService(LocationService instance) {
          // The service receives the same tracker instance that getLocationTracker() returns to
          // fragments.
          LocationServiceInjector.injectLocationTracker(instance, this.locationTrackerProvider.get());
          return instance;
      }

      private SmartRefuelingApplication injectSmartRefuelingApplication(SmartRefuelingApplication instance) {
          // The application is injected with crash reporting, analytics and remote config.
          // Requesting the analytics proxy also creates the backend and, through it, can create
          // the settings.
          SmartRefuelingApplicationInjector.injectCrashReporter(instance, this.crashReporterProvider.get());
          SmartRefuelingApplicationInjector.injectFirebaseAnalyticsProxy(instance, this.firebaseAnalyticsProxyProvider.get());
          SmartRefuelingApplicationInjector.injectFirebaseRemoteConfigManager(instance, this.firebaseRemoteConfigManagerProvider.get());
          return instance;
      }

      private SmartRefuelingBootService injectSmartRefuelingBootService(SmartRefuelingBootService instance) {
          // The boot service receives the settings through the DelegateFactory, which forwards to
          // the cached instance bound in initialize.
          SmartRefuelingBootServiceInjector.injectRefuelingSettings(instance, this.refuelingSettingsProvider.get());
          SmartRefuelingBootServiceInjector.injectDataFileManager(instance, this.dataFileManagerProvider.get());
          SmartRefuelingBootServiceInjector.injectStationDataManager(instance, this.stationDataManagerProvider.get());
          return instance;
      }

      /**
       * Each getter returns its provider's cached instance, so repeated calls, and every activity
       * component built on this one, see the same object. The first call creates it together with
       * whatever it depends on.
       */
      @Override
      public CrashReporter getCrashReporter()
      {
          return this.crashReporterProvider.get();
      }

      @Override
      public LegalManager getLegalManager()
      {
          return this.legalManagerProvider.get();
      }

      @Override
      public DataFileManager getDataFileManager()
      {
          return this.dataFileManagerProvider.get();
      }

      @Override
      public FirebaseAnalyticsProxy getFirebaseAnalyticsProxy()
      {
          return this.firebaseAnalyticsProxyProvider.get();
      }

      @Override
      public FirebaseRemoteConfigManager getFirebaseRemoteConfigManager()
      {
          return this.firebaseRemoteConfigManagerProvider.get();
      }

      @Override
      public DiscountsRepository getDiscountsRepository()
      {
          return this.discountsRepositoryProvider.get();
      }

      @Override
      public SessionManager getSessionManager()
      {
          return this.sessionManagerProvider.get();
      }

      @Override
      public StationDataManager getStationDataManager()
      {
          return this.stationDataManagerProvider.get();
      }

      @Override
      public UserSubscriptionManager getUserSubscriptionManager()
      {
          return this.userSubscriptionManagerProvider.get();
      }

      @Override
      public RefuelingSettings getRefuelingSettings()
      {
          // This goes through the DelegateFactory, which forwards to the DoubleCheck-wrapped
          // settings provider set in initialize.
          return this.refuelingSettingsProvider.get();
      }

      @Override
      public VisibilityManager getVisibilityManager()
      {
          return this.visibilityManagerProvider.get();
      }

      @Override
      public FillingStationStyle getFillingStationStyle()
      {
          // The first call also creates the station data manager and, through it, the data file
          // manager, location tracker and work manager if they do not exist yet.
          return this.fillingStationStyleProvider.get();
      }

      @Override
      public LocationTracker getLocationTracker()
      {
          return this.locationTrackerProvider.get();
      }

      @Override
      public ShareHelper getShareHelper()
      {
          return this.shareHelperProvider.get();
      }

      @Override
      public UpdateNotificationManager getUpdateNotificationManager()
      {
          return this.updateNotificationManagerProvider.get();
      }

      @Override
      public GoogleAdMobManager getGoogleAdMobManager()
      {
          return this.googleAdMobManagerProvider.get();
      }

      @Override
      public GeocoderHelper getGeocoderHelper()
      {
          return this.geocoderHelperProvider.get();
      }

      /**
       * Each member method injects the passed object in place; the returned instance is ignored.
       */
      @Override
      public void memberDataFileDownloadWorker(DataFileDownloadWorker dataFileDownloadWorker)
      {
          injectDataFileDownloadWorker(dataFileDownloadWorker);
      }

      @Override
      public void memberLocationService(LocationService locationService)
      {
          injectLocationService(locationService);
      }

      @Override
      public void memberSmartRefuelingApplication(SmartRefuelingApplication smartRefuelingApplication)
      {
          injectSmartRefuelingApplication(smartRefuelingApplication);
      }

      @Override
      public void memberSmartRefuelingBootService(SmartRefuelingBootService smartRefuelingBootService)
      {
          injectSmartRefuelingBootService(smartRefuelingBootService);
      }

      /**
       * initialize assigns every provider before the constructor returns, so the component is
       * fully wired once build() hands it out. No service is created here.
       */
      private AppComponentImpl(AppModule appModule) {
          initialize(appModule);
      }
  }

  /**
   * build() may be called repeatedly, and each call produces an independent graph from the module
   * last set.
   */
  public static final class AppComponentBuilder {
      private AppModule appModule;

      public final AppComponent build()
      {
          // This throws IllegalStateException naming AppModule if appModule(...) was never called.
          Preconditions.checkBuilderRequirement(this.appModule, AppModule.class);
          return new AppComponentImpl(this.appModule);
      }

      public final AppComponentBuilder appModule(AppModule appModule)
      {
          // Null is rejected at once with NullPointerException; a later call replaces the stored
          // module.
          this.appModule = Preconditions.checkNotNull(appModule);

          return this;
      }

      /**
       * Builders are obtained through newBuilder().
       */
      private AppComponentBuilder() {
      }
  }
}
