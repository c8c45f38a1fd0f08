/*
 * Builds a per-activity injection component on top of an app-wide AppComponent: a builder collects
 * an ActivityModule and an AppComponent, refuses to build unless both are set, and creates
 * ActivityComponentImpl. The implementation answers one member method per screen or sheet by
 * forwarding to a private inject method, which pushes values into the target through static setter
 * helpers, one field at a time. Every value except the dispatcher and the two adapters is fetched
 * from the app component at the moment of injection and null-checked. Only the context and the
 * dispatcher are created here, from the activity module, and they are cached for the life of this
 * component. The two adapters are built fresh on every injection.
 */
package com.dranotro.smartrefueling;

import android.content.Context;

import com.dranotro.proguardrepackagedclasses.ActivityComponent;
import com.dranotro.proguardrepackagedclasses.ActivityContextFactory;
import com.dranotro.proguardrepackagedclasses.ActivityDispatcher;
import com.dranotro.proguardrepackagedclasses.ActivityDispatcherFactory;
import com.dranotro.proguardrepackagedclasses.ActivityModule;
import com.dranotro.proguardrepackagedclasses.AddressSearchDialogFragmentInjector;
import com.dranotro.proguardrepackagedclasses.AppComponent;
import com.dranotro.proguardrepackagedclasses.AppUpdateRequiredActivityInjector;
import com.dranotro.proguardrepackagedclasses.FillingStationDetailsFragmentInjector;
import com.dranotro.proguardrepackagedclasses.FillingStationDetailsPagerActivityInjector;
import com.dranotro.proguardrepackagedclasses.FillingStationHistoricalFragmentStandaloneInjector;
import com.dranotro.proguardrepackagedclasses.FillingStationsListFragmentInjector;
import com.dranotro.proguardrepackagedclasses.FillingStationsMapFragmentInjector;
import com.dranotro.proguardrepackagedclasses.HistoricalChartFragmentInjector;
import com.dranotro.proguardrepackagedclasses.LoadingActivityInjector;
import com.dranotro.proguardrepackagedclasses.LocationTypeDialogInjector;
import com.dranotro.proguardrepackagedclasses.PromoBannerFragment;
import com.dranotro.proguardrepackagedclasses.PromoBannerFragmentInjector;
import com.dranotro.proguardrepackagedclasses.RefuelFragmentInjector;
import com.dranotro.proguardrepackagedclasses.RefuelingFragmentInjector;
import com.dranotro.proguardrepackagedclasses.RouteDialogFragmentInjector;
import com.dranotro.proguardrepackagedclasses.SessionActivityInjector;
import com.dranotro.proguardrepackagedclasses.SmartRefuelingActivityInjector;
import com.dranotro.proguardrepackagedclasses.SmartRefuelingBaseActivityInjector;
import com.dranotro.proguardrepackagedclasses.UserSupportRestrictedSheetInjector;
import com.dranotro.proguardrepackagedclasses.UserTypeActivityInjector;
import com.dranotro.proguardrepackagedclasses.WelcomeActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ActivityComponentFactory {
  /**
   * Each call returns a new, empty builder. Both activityModule(...) and appComponent(...) must be
   * called on it before build(), otherwise build() throws instead of returning a half-configured
   * component.
   */
  public static ActivityComponentBuilder newBuilder() {
      return new ActivityComponentBuilder();
  }

  /**
   * One instance exists per build() call. Values read through appComponent live as long as the app
   * component keeps them. contextProvider and activityDispatcherProvider belong to this object, so two separate
   * builds never share a dispatcher.
   */
  private static final class ActivityComponentImpl implements ActivityComponent {
      /**
       * DoubleCheck wraps the module's context factory, so the first get() asks the module for a
       * Context and every later get() on this component returns that same Context, even if two
       * threads race on the first call. It is read by the discounts adapter and is handed to the
       * dispatcher factory.
       */
      private Provider<Context> contextProvider;

      /**
       * The dispatcher is cached the same way. Its single reader is the snackbar injection of
       * SmartRefuelingActivity, so it is created the first time such an activity is injected
       * through this component. Later injections through the same component reuse it.
       */
      private Provider<ActivityDispatcher> activityDispatcherProvider;

      private final ActivityComponentImpl activityComponentImpl = this;

      /**
       * This is the source of every app-wide dependency handed out here. It is stored as given and
       * asked again on every injection. Whether two screens receive the same object therefore
       * depends on how the app component caches it, not on anything in this class.
       */
      private final AppComponent appComponent;

      /**
       * Nothing caches this: every call builds a new adapter, so each injected fragment gets its
       * own. The discounts repository inside it is whatever the app component returns.
       */
      private FillingStationsDiscountsArrayAdapter fillingStationsDiscountsArrayAdapter() {
          // contextProvider.get() returns this component's cached context. If the app component
          // returns null for the discounts repository, checkNotNullFromComponent throws a
          // NullPointerException and no adapter is created.
          return new FillingStationsDiscountsArrayAdapter(contextProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.getDiscountsRepository()));
      }

      /**
       * Like the discounts adapter, this builds a new list adapter per call. It is made from the
       * app-wide filling-station style and refueling settings and, unlike the discounts adapter,
       * needs no context.
       */
      private FillingStationsListAdapter fillingStationsListAdapter() {
          return new FillingStationsListAdapter(Preconditions.checkNotNullFromComponent(appComponent.getFillingStationStyle()), Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
      }

      /**
       * Order matters here. activityDispatcherProvider is built from contextProvider, so contextProvider has to
       * be assigned first. Otherwise the dispatcher factory would receive null.
       */
      private void initialize(ActivityModule activityModule, AppComponent appComponent) {
          // Building a DoubleCheck does not call get(), so nothing is asked of the module during
          // construction. The context is requested on first use.
          this.contextProvider = DoubleCheck.provider(ActivityContextFactory.create(activityModule));
          // The dispatcher factory is given contextProvider itself rather than a Context, so
          // whatever context it reads is the one cached by this component.
          this.activityDispatcherProvider = DoubleCheck.provider(ActivityDispatcherFactory.create(contextProvider));
      }

      /**
       * Activity injection first sets the fields every base activity shares, the analytics proxy
       * and the session manager. After that come the fields of the concrete class. Every value
       * from appComponent passes through checkNotNullFromComponent before it is handed over.
       */
      private AppUpdateRequiredActivity injectAppUpdateRequiredActivity(AppUpdateRequiredActivity instance) {
          // The setters run in sequence. If any getter returns null, checkNotNullFromComponent
          // throws before the later fields are set, and the activity is left partly injected.
          BaseActivity2Injector.injectFirebaseAnalyticsProxy(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseAnalyticsProxy()));
          SessionActivityInjector.injectSessionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()));
          // Besides the two base fields, this activity receives only the remote config manager.
          AppUpdateRequiredActivityInjector.injectFirebaseRemoteConfigManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseRemoteConfigManager()));
          return instance;
      }

      private PromoBannerFragment injectPromoBannerFragment(PromoBannerFragment instance) {
          // This is a fragment, so none of the activity base setters apply. The remote config
          // manager is its only dependency.
          PromoBannerFragmentInjector.injectFirebaseRemoteConfigManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseRemoteConfigManager()));
          return instance;
      }

      /**
       * This activity gets the two base-activity fields only: no visibility manager and no
       * settings.
       */
      private FAQActivity injectFAQActivity(FAQActivity instance) {
          BaseActivity2Injector.injectFirebaseAnalyticsProxy(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseAnalyticsProxy()));
          SessionActivityInjector.injectSessionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()));
          return instance;
      }

      /**
       * Filling-station activities add the visibility manager and the refueling settings on top of
       * the base fields. The same four calls open every activity of this family below.
       */
      private FillingStationDetailsActivity injectFillingStationDetailsActivity(FillingStationDetailsActivity instance) {
          BaseActivity2Injector.injectFirebaseAnalyticsProxy(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseAnalyticsProxy()));
          SessionActivityInjector.injectSessionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()));
          BaseActivityInjector.injectVisibilityManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getVisibilityManager()));
          SmartRefuelingBaseActivityInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          return instance;
      }

      private FillingStationDetailsFragment injectFillingStationDetailsFragment(FillingStationDetailsFragment instance) {
          // getLocationTracker() feeds a setter named for a location manager, and
          // getFillingStationStyle() feeds one named for a resources helper. The setter names
          // follow the fragment's fields, not the app component's getters.
          FillingStationDetailsFragmentInjector.injectLocationManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getLocationTracker()));
          FillingStationDetailsFragmentInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          FillingStationDetailsFragmentInjector.injectResourcesHelper(instance, Preconditions.checkNotNullFromComponent(appComponent.getFillingStationStyle()));
          return instance;
      }

      /**
       * These are the same four opening calls as the details activity, in the same order.
       */
      private FillingStationDetailsPagerActivity injectFillingStationDetailsPagerActivity(FillingStationDetailsPagerActivity instance) {
          BaseActivity2Injector.injectFirebaseAnalyticsProxy(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseAnalyticsProxy()));
          SessionActivityInjector.injectSessionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()));
          BaseActivityInjector.injectVisibilityManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getVisibilityManager()));
          SmartRefuelingBaseActivityInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          // The one extra field is the station data manager, which this setter calls the smart
          // refueling update manager.
          FillingStationDetailsPagerActivityInjector.injectSmartRefuelingUpdateManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getStationDataManager()));
          return instance;
      }

      /**
       * The fields match the details activity: base fields, visibility manager and settings.
       */
      private FillingStationHistoricalActivity injectFillingStationHistoricalActivity(FillingStationHistoricalActivity instance) {
          BaseActivity2Injector.injectFirebaseAnalyticsProxy(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseAnalyticsProxy()));
          SessionActivityInjector.injectSessionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()));
          BaseActivityInjector.injectVisibilityManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getVisibilityManager()));
          SmartRefuelingBaseActivityInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          return instance;
      }

      private HistoricalChartFragment injectHistoricalChartFragment(HistoricalChartFragment instance) {
          // This takes the same three dependencies, in the same order, as
          // FillingStationHistoricalFragmentStandalone below: crash reporter, data file manager,
          // then refueling settings.
          HistoricalChartFragmentInjector.injectCrashReporting(instance, Preconditions.checkNotNullFromComponent(appComponent.getCrashReporter()));
          HistoricalChartFragmentInjector.injectDataFileManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getDataFileManager()));
          HistoricalChartFragmentInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          return instance;
      }

      private FillingStationHistoricalFragmentStandalone injectFillingStationHistoricalFragmentStandalone(FillingStationHistoricalFragmentStandalone instance) {
          FillingStationHistoricalFragmentStandaloneInjector.injectCrashReporting(instance, Preconditions.checkNotNullFromComponent(appComponent.getCrashReporter()));
          FillingStationHistoricalFragmentStandaloneInjector.injectDataFileManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getDataFileManager()));
          FillingStationHistoricalFragmentStandaloneInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          return instance;
      }

      private RefuelingFragment injectRefuelingFragment(RefuelingFragment instance) {
          // All six fields come from the app component. getGeocoderHelper() feeds the setter named
          // for a maps API client, here and likewise in the map, address-search and route
          // fragments.
          RefuelingFragmentInjector.injectCrashReporting(instance, Preconditions.checkNotNullFromComponent(appComponent.getCrashReporter()));
          RefuelingFragmentInjector.injectShareHelper(instance, Preconditions.checkNotNullFromComponent(appComponent.getShareHelper()));
          RefuelingFragmentInjector.injectFirebaseRemoteConfigManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseRemoteConfigManager()));
          RefuelingFragmentInjector.injectGoogleMapsAPIClient(instance, Preconditions.checkNotNullFromComponent(appComponent.getGeocoderHelper()));
          RefuelingFragmentInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          RefuelingFragmentInjector.injectLocationManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getLocationTracker()));
          return instance;
      }

      /**
       * These are the standard four filling-station activity calls and nothing else.
       */
      private FillingStationsDiscountsActivity injectFillingStationsDiscountsActivity(FillingStationsDiscountsActivity instance) {
          BaseActivity2Injector.injectFirebaseAnalyticsProxy(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseAnalyticsProxy()));
          SessionActivityInjector.injectSessionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()));
          BaseActivityInjector.injectVisibilityManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getVisibilityManager()));
          SmartRefuelingBaseActivityInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          return instance;
      }

      /**
       * The discounts adapter is a new adapter from fillingStationsDiscountsArrayAdapter(), not an
       * app-wide object. The discounts repository therefore reaches this fragment twice: once
       * directly, and once inside that adapter. Both times it comes from
       * appComponent.getDiscountsRepository().
       */
      private FillingStationsDiscountsListFragment injectFillingStationsDiscountsListFragment(FillingStationsDiscountsListFragment instance) {
          FragmentFieldInjector.injectCrashReporter(instance, Preconditions.checkNotNullFromComponent(appComponent.getCrashReporter()));
          FragmentFieldInjector.injectDiscountsRepository(instance, Preconditions.checkNotNullFromComponent(appComponent.getDiscountsRepository()));
          // Building the adapter calls contextProvider.get(), so this injection also creates the
          // component's cached Context if nothing has asked for it yet.
          FragmentFieldInjector.injectDiscountsAdapter(instance, fillingStationsDiscountsArrayAdapter());
          return instance;
      }

      private FillingStationsListFragment injectFillingStationsListFragment(FillingStationsListFragment instance) {
          // fillingStationsListAdapter() builds a new adapter per call, so every list fragment
          // injected gets an adapter of its own. The station data manager below comes from the app
          // component like everything else.
          FillingStationsListFragmentInjector.injectAdapter(instance, fillingStationsListAdapter());
          FillingStationsListFragmentInjector.injectSmartRefuelingUpdateManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getStationDataManager()));
          return instance;
      }

      /**
       * Five app-wide fields and nothing from this component. The style, settings and station data
       * manager here are the same getters the list adapter and list fragment use.
       */
      private FillingStationsMapFragment injectFillingStationsMapFragment(FillingStationsMapFragment instance) {
          FillingStationsMapFragmentInjector.injectGoogleMapsAPIClient(instance, Preconditions.checkNotNullFromComponent(appComponent.getGeocoderHelper()));
          FillingStationsMapFragmentInjector.injectLocationManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getLocationTracker()));
          FillingStationsMapFragmentInjector.injectResourcesHelper(instance, Preconditions.checkNotNullFromComponent(appComponent.getFillingStationStyle()));
          FillingStationsMapFragmentInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          FillingStationsMapFragmentInjector.injectSmartRefuelingUpdateManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getStationDataManager()));
          return instance;
      }

      /**
       * This sets the analytics proxy through the base setter, but not through
       * SessionActivityInjector. Here the session manager goes through
       * LoadingActivityInjector instead, along with seven other app-wide dependencies.
       */
      private LoadingActivity injectLoadingActivity(LoadingActivity instance) {
          BaseActivity2Injector.injectFirebaseAnalyticsProxy(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseAnalyticsProxy()));
          LoadingActivityInjector.injectCrashReporting(instance, Preconditions.checkNotNullFromComponent(appComponent.getCrashReporter()));
          LoadingActivityInjector.injectFirebaseRemoteConfigManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseRemoteConfigManager()));
          LoadingActivityInjector.injectGoogleAdMobManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getGoogleAdMobManager()));
          LoadingActivityInjector.injectLegalManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getLegalManager()));
          LoadingActivityInjector.injectSmartRefuelingUpdateManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getStationDataManager()));
          // The refueling settings go to a setter named for a preferences manager, rather than
          // through SmartRefuelingBaseActivityInjector.injectUserPreferences. LoadingActivity also
          // receives no visibility manager.
          LoadingActivityInjector.injectPreferencesManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          LoadingActivityInjector.injectSessionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()));
          LoadingActivityInjector.injectSubscriptionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getUserSubscriptionManager()));
          return instance;
      }

      private LocationTypeDialog injectLocationTypeDialog(LocationTypeDialog instance) {
          // The dialog's single dependency is the refueling settings.
          LocationTypeDialogInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          return instance;
      }

      private AddressSearchDialogFragment injectAddressSearchDialogFragment(AddressSearchDialogFragment instance) {
          // This takes the crash reporter, geocoder helper and settings. The route dialog below
          // takes the first two and not the settings.
          AddressSearchDialogFragmentInjector.injectCrashReporting(instance, Preconditions.checkNotNullFromComponent(appComponent.getCrashReporter()));
          AddressSearchDialogFragmentInjector.injectGoogleMapsAPIClient(instance, Preconditions.checkNotNullFromComponent(appComponent.getGeocoderHelper()));
          AddressSearchDialogFragmentInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          return instance;
      }

      private RouteDialogFragment injectRouteDialogFragment(RouteDialogFragment instance) {
          RouteDialogFragmentInjector.injectCrashReporting(instance, Preconditions.checkNotNullFromComponent(appComponent.getCrashReporter()));
          RouteDialogFragmentInjector.injectGoogleMapsAPIClient(instance, Preconditions.checkNotNullFromComponent(appComponent.getGeocoderHelper()));
          return instance;
      }

      private RefuelFragment injectRefuelFragment(RefuelFragment instance) {
          // This fragment receives only the share helper. RefuelingFragment receives the same
          // helper among its six fields.
          RefuelFragmentInjector.injectShareHelper(instance, Preconditions.checkNotNullFromComponent(appComponent.getShareHelper()));
          return instance;
      }

      /**
       * This is the largest injection: base and filling-station fields, then nine fields of its
       * own. injectSnackbarManager is the only value taken from this component rather than the app
       * component. It is the scoped dispatcher and does not pass through
       * checkNotNullFromComponent.
       */
      private SmartRefuelingActivity injectSmartRefuelingActivity(SmartRefuelingActivity instance) {
          BaseActivity2Injector.injectFirebaseAnalyticsProxy(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseAnalyticsProxy()));
          SessionActivityInjector.injectSessionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()));
          BaseActivityInjector.injectVisibilityManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getVisibilityManager()));
          SmartRefuelingBaseActivityInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          SmartRefuelingActivityInjector.injectCrashReporting(instance, Preconditions.checkNotNullFromComponent(appComponent.getCrashReporter()));
          SmartRefuelingActivityInjector.injectFirebaseRemoteConfigManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseRemoteConfigManager()));
          SmartRefuelingActivityInjector.injectGoogleAdMobManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getGoogleAdMobManager()));
          SmartRefuelingActivityInjector.injectLegalManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getLegalManager()));
          SmartRefuelingActivityInjector.injectLocationManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getLocationTracker()));
          // activityDispatcherProvider.get() returns the dispatcher cached in this component.
          // Every SmartRefuelingActivity injected through one component therefore receives the
          // same dispatcher, while a component from another build() hands out its own.
          SmartRefuelingActivityInjector.injectSnackbarManager(instance, activityDispatcherProvider.get());
          // The update notification manager from the app component goes to the setter named for a
          // notification manager.
          SmartRefuelingActivityInjector.injectSmartRefuelingNotificationManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getUpdateNotificationManager()));
          SmartRefuelingActivityInjector.injectSmartRefuelingUpdateManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getStationDataManager()));
          SmartRefuelingActivityInjector.injectUserSubscriptionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getUserSubscriptionManager()));
          return instance;
      }

      /**
       * These are the four standard filling-station activity calls, nothing more.
       */
      private SmartRefuelingNotificationsActivity injectSmartRefuelingNotificationsActivity(SmartRefuelingNotificationsActivity instance) {
          BaseActivity2Injector.injectFirebaseAnalyticsProxy(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseAnalyticsProxy()));
          SessionActivityInjector.injectSessionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()));
          BaseActivityInjector.injectVisibilityManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getVisibilityManager()));
          SmartRefuelingBaseActivityInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          return instance;
      }

      /**
       * The field set is identical to the notifications activity above.
       */
      private SmartRefuelingSettingsActivity injectSmartRefuelingSettingsActivity(SmartRefuelingSettingsActivity instance) {
          BaseActivity2Injector.injectFirebaseAnalyticsProxy(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseAnalyticsProxy()));
          SessionActivityInjector.injectSessionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()));
          BaseActivityInjector.injectVisibilityManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getVisibilityManager()));
          SmartRefuelingBaseActivityInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          return instance;
      }

      /**
       * Like FAQActivity, this gets the two base fields only.
       */
      private SupportAppActivity injectSupportAppActivity(SupportAppActivity instance) {
          BaseActivity2Injector.injectFirebaseAnalyticsProxy(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseAnalyticsProxy()));
          SessionActivityInjector.injectSessionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()));
          return instance;
      }

      private UserSupportRestrictedSheet injectUserSupportRestrictedSheet(UserSupportRestrictedSheet instance) {
          // This is a sheet, so there are no activity base fields. The remote config manager is
          // its only dependency.
          UserSupportRestrictedSheetInjector.injectFirebaseRemoteConfigManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseRemoteConfigManager()));
          return instance;
      }

      private UserTypeActivity injectUserTypeActivity(UserTypeActivity instance) {
          // The base fields come first, then four of its own. The settings go through
          // UserTypeActivityInjector rather than the filling-station base setter, and this
          // activity has no visibility manager.
          BaseActivity2Injector.injectFirebaseAnalyticsProxy(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseAnalyticsProxy()));
          SessionActivityInjector.injectSessionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()));
          UserTypeActivityInjector.injectCrashReporting(instance, Preconditions.checkNotNullFromComponent(appComponent.getCrashReporter()));
          UserTypeActivityInjector.injectFirebaseRemoteConfigManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseRemoteConfigManager()));
          UserTypeActivityInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getRefuelingSettings()));
          UserTypeActivityInjector.injectUserSubscriptionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getUserSubscriptionManager()));
          return instance;
      }

      /**
       * The base-activity fields come first, then the legal manager.
       */
      private WelcomeActivity injectWelcomeActivity(WelcomeActivity instance) {
          BaseActivity2Injector.injectFirebaseAnalyticsProxy(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseAnalyticsProxy()));
          SessionActivityInjector.injectSessionManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()));
          WelcomeActivityInjector.injectLegalManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getLegalManager()));
          return instance;
      }

      /**
       * Each override forwards to its inject method and discards the returned instance. The target
       * is changed in place, so callers pass the object to fill and keep using their own
       * reference.
       */
      @Override
      public void memberAppUpdateRequiredActivity(AppUpdateRequiredActivity appUpdateRequiredActivity)
      {
          injectAppUpdateRequiredActivity(appUpdateRequiredActivity);
      }

      @Override
      public void memberPromoBannerFragment(PromoBannerFragment promoBannerFragment)
      {
          injectPromoBannerFragment(promoBannerFragment);
      }

      @Override
      public void memberFillingStationDetailsActivity(FillingStationDetailsActivity fillingStationDetailsActivity)
      {
          injectFillingStationDetailsActivity(fillingStationDetailsActivity);
      }

      @Override
      public void memberFillingStationDetailsFragment(FillingStationDetailsFragment fillingStationDetailsFragment)
      {
          injectFillingStationDetailsFragment(fillingStationDetailsFragment);
      }

      @Override
      public void memberFillingStationDetailsPagerActivity(FillingStationDetailsPagerActivity fillingStationDetailsPagerActivity)
      {
          injectFillingStationDetailsPagerActivity(fillingStationDetailsPagerActivity);
      }

      @Override
      public void memberFillingStationHistoricalActivity(FillingStationHistoricalActivity fillingStationHistoricalActivity)
      {
          injectFillingStationHistoricalActivity(fillingStationHistoricalActivity);
      }

      @Override
      public void memberFillingStationHistoricalFragmentStandalone(FillingStationHistoricalFragmentStandalone fillingStationHistoricalFragmentStandalone)
      {
          injectFillingStationHistoricalFragmentStandalone(fillingStationHistoricalFragmentStandalone);
      }

      @Override
      public void memberHistoricalChartFragment(HistoricalChartFragment historicalChartFragment)
      {
          injectHistoricalChartFragment(historicalChartFragment);
      }

      @Override
      public void memberFAQActivity(FAQActivity fAQActivity)
      {
          injectFAQActivity(fAQActivity);
      }

      @Override
      public void memberRefuelingFragment(RefuelingFragment refuelingFragment)
      {
          injectRefuelingFragment(refuelingFragment);
      }

      @Override
      public void memberFillingStationsDiscountsActivity(FillingStationsDiscountsActivity fillingStationsDiscountsActivity)
      {
          injectFillingStationsDiscountsActivity(fillingStationsDiscountsActivity);
      }

      @Override
      public void memberFillingStationsDiscountsListFragment(FillingStationsDiscountsListFragment fillingStationsDiscountsListFragment)
      {
          injectFillingStationsDiscountsListFragment(fillingStationsDiscountsListFragment);
      }

      @Override
      public void memberFillingStationsListFragment(FillingStationsListFragment fillingStationsListFragment)
      {
          injectFillingStationsListFragment(fillingStationsListFragment);
      }

      @Override
      public void memberFillingStationsMapFragment(FillingStationsMapFragment fillingStationsMapFragment)
      {
          injectFillingStationsMapFragment(fillingStationsMapFragment);
      }

      @Override
      public void memberLocationTypeDialog(LocationTypeDialog locationTypeDialog)
      {
          injectLocationTypeDialog(locationTypeDialog);
      }

      @Override
      public void memberAddressSearchDialogFragment(AddressSearchDialogFragment addressSearchDialogFragment)
      {
          injectAddressSearchDialogFragment(addressSearchDialogFragment);
      }

      @Override
      public void memberRouteDialogFragment(RouteDialogFragment routeDialogFragment)
      {
          injectRouteDialogFragment(routeDialogFragment);
      }

      @Override
      public void memberRefuelFragment(RefuelFragment refuelFragment)
      {
          injectRefuelFragment(refuelFragment);
      }

      @Override
      public void memberSmartRefuelingActivity(SmartRefuelingActivity smartRefuelingActivity)
      {
          injectSmartRefuelingActivity(smartRefuelingActivity);
      }

      @Override
      public void memberSmartRefuelingNotificationsActivity(SmartRefuelingNotificationsActivity smartRefuelingNotificationsActivity)
      {
          injectSmartRefuelingNotificationsActivity(smartRefuelingNotificationsActivity);
      }

      @Override
      public void memberSmartRefuelingSettingsActivity(SmartRefuelingSettingsActivity smartRefuelingSettingsActivity)
      {
          injectSmartRefuelingSettingsActivity(smartRefuelingSettingsActivity);
      }

      @Override
      public void memberSupportAppActivity(SupportAppActivity supportAppActivity)
      {
          injectSupportAppActivity(supportAppActivity);
      }

      @Override
      public void memberUserSupportRestrictedSheet(UserSupportRestrictedSheet userSupportRestrictedSheet)
      {
          injectUserSupportRestrictedSheet(userSupportRestrictedSheet);
      }

      @Override
      public void memberUserTypeActivity(UserTypeActivity userTypeActivity)
      {
          injectUserTypeActivity(userTypeActivity);
      }

      @Override
      public void memberWelcomeActivity(WelcomeActivity welcomeActivity)
      {
          injectWelcomeActivity(welcomeActivity);
      }

      /**
       * Although LoadingActivity is injected without the session base setter, its entry point
       * looks like all the others.
       */
      @Override
      public void memberLoadingActivity(LoadingActivity loadingActivity)
      {
          injectLoadingActivity(loadingActivity);
      }

      // The following targets have no injected members of their own.
      @Override
      public void memberSupportBenefitsBottomSheet(SupportBenefitsBottomSheet supportBenefitsBottomSheet)
      {
      }

      /**
       * Calling this does nothing: no getter is invoked and no cached value is created, so passing
       * such a fragment costs nothing.
       */
      @Override
      public void memberFillingStationsDiscountEditFragment(FillingStationsDiscountEditFragment fillingStationsDiscountEditFragment)
      {
      }

      @Override
      public void memberWhyUserSupportSheet(WhyUserSupportSheet whyUserSupportSheet)
      {
      }

      /**
       * appComponent is assigned before initialize runs. initialize receives it as a parameter but
       * reads only the activity module; the field is what the inject methods use later. The one
       * caller is build().
       */
      private ActivityComponentImpl(ActivityModule activityModule, AppComponent appComponent) {
          this.appComponent = appComponent;
          initialize(activityModule, appComponent);
      }
  }

  /**
   * The builder is mutable and reusable. build() can be called more than once and returns a new
   * component each time, each with its own context and dispatcher caches, while sharing whatever
   * module and app component are set.
   */
  public static final class ActivityComponentBuilder {
      private ActivityModule activityModule;
      private AppComponent appComponent;

      public final ActivityComponent build()
      {
          // This throws IllegalStateException naming ActivityModule if activityModule(...) was
          // never called. The app component is checked the same way next, so a missing module is
          // reported first.
          Preconditions.checkBuilderRequirement(this.activityModule, ActivityModule.class);

          Preconditions.checkBuilderRequirement(this.appComponent, AppComponent.class);
          return new ActivityComponentImpl(this.activityModule, this.appComponent);
      }

      public final ActivityComponentBuilder activityModule(ActivityModule activityModule)
      {
          // Null is rejected at once with NullPointerException, so a null field at build() time
          // can only mean this setter was never called. A second call replaces the earlier module.
          this.activityModule = Preconditions.checkNotNull(activityModule);

          return this;
      }

      public final ActivityComponentBuilder appComponent(AppComponent appComponent)
      {
          // The same rule applies as for activityModule: null throws immediately, and a later call
          // overwrites the stored app component.
          this.appComponent = Preconditions.checkNotNull(appComponent);

          return this;
      }

      /**
       * Builders are obtained through newBuilder().
       */
      private ActivityComponentBuilder() {
      }
  }
}
