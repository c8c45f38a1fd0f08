/*
 * The getters hand app-level objects to dependent graphs, which cannot reach them any other way.
 * The member methods fill the injected fields of instances that are created outside the graph: the
 * application, the two services and the worker. For a scoped object, every getter call returns the
 * one instance the graph holds, so different screens share it.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.DataFileDownloadWorker;
import com.dranotro.smartrefueling.DataFileManager;
import com.dranotro.smartrefueling.FillingStationStyle;
import com.dranotro.smartrefueling.GeocoderHelper;
import com.dranotro.smartrefueling.LocationService;
import com.dranotro.smartrefueling.LocationTracker;
import com.dranotro.smartrefueling.RefuelingSettings;
import com.dranotro.smartrefueling.ShareHelper;
import com.dranotro.smartrefueling.SmartRefuelingApplication;
import com.dranotro.smartrefueling.SmartRefuelingBootService;
import com.dranotro.smartrefueling.StationDataManager;
import com.dranotro.smartrefueling.UpdateNotificationManager;
import com.dranotro.smartrefueling.UserSubscriptionManager;

/**
 * The app-wide graph (AppComponentFactory builds it): the scoped objects that activity components
 * read, and the injection of the application, its services and its worker.
 */
public interface AppComponent {
    CrashReporter getCrashReporter();

    LegalManager getLegalManager();

    DataFileManager getDataFileManager();

    FirebaseAnalyticsProxy getFirebaseAnalyticsProxy();

    FirebaseRemoteConfigManager getFirebaseRemoteConfigManager();

    DiscountsRepository getDiscountsRepository();

    SessionManager getSessionManager();

    StationDataManager getStationDataManager();

    UserSubscriptionManager getUserSubscriptionManager();

    RefuelingSettings getRefuelingSettings();

    VisibilityManager getVisibilityManager();

    FillingStationStyle getFillingStationStyle();

    LocationTracker getLocationTracker();

    ShareHelper getShareHelper();

    UpdateNotificationManager getUpdateNotificationManager();

    GoogleAdMobManager getGoogleAdMobManager();

    GeocoderHelper getGeocoderHelper();

    /**
     * Fills the fields of a worker that already exists, setting the same fields as
     * DataFileDownloadWorkerInjector's methods; call it before the worker uses any of them.
     */
    void memberDataFileDownloadWorker(DataFileDownloadWorker dataFileDownloadWorker);

    void memberLocationService(LocationService locationService);

    /**
     * Injects into the same application object that AppModule hands out, so its fields are set on
     * the instance the graph provides.
     */
    void memberSmartRefuelingApplication(SmartRefuelingApplication smartRefuelingApplication);

    void memberSmartRefuelingBootService(SmartRefuelingBootService smartRefuelingBootService);
}
