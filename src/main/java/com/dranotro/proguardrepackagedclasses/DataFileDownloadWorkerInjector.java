package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.DataFileDownloadWorker;
import com.dranotro.smartrefueling.DataFileManager;
import com.dranotro.smartrefueling.UpdateNotificationManager;

import okhttp3.OkHttpClient;

/**
 * Sets the injected fields of the data file download worker, one field per method.
 */
public final class DataFileDownloadWorkerInjector {
    public static void injectCrashReporting(DataFileDownloadWorker instance, CrashReporter crashReporting) {
        instance.crashReporter = crashReporting;
    }

    public static void injectDataFileManager(DataFileDownloadWorker instance, DataFileManager dataFileManager) {
        instance.dataFileManager = dataFileManager;
    }

    public static void injectOkHttpClient(DataFileDownloadWorker instance, OkHttpClient okHttpClient) {
        instance.okHttpClient = okHttpClient;
    }

    public static void injectSmartRefuelingNotificationManager(DataFileDownloadWorker instance, UpdateNotificationManager smartRefuelingNotificationManager) {
        instance.updateNotificationManager = smartRefuelingNotificationManager;
    }

    private DataFileDownloadWorkerInjector() {
    }
}
