/*
 * Static setters that the graph calls on a worker it did not construct. Each writes one field, so
 * the calls can come in any order, and none of them reads another's field.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.DataFileDownloadWorker;
import com.dranotro.smartrefueling.DataFileManager;
import com.dranotro.smartrefueling.UpdateNotificationManager;

import okhttp3.OkHttpClient;

/**
 * Sets the injected fields of the data file download worker, one field per method.
 */
public final class DataFileDownloadWorkerInjector {
    /**
     * These fields must be public, since the worker lives in another package.
     */
    public static void injectCrashReporter(DataFileDownloadWorker instance, CrashReporter crashReporter) {
        instance.crashReporter = crashReporter;
    }

    public static void injectDataFileManager(DataFileDownloadWorker instance, DataFileManager dataFileManager) {
        instance.dataFileManager = dataFileManager;
    }

    public static void injectOkHttpClient(DataFileDownloadWorker instance, OkHttpClient okHttpClient) {
        instance.okHttpClient = okHttpClient;
    }

    public static void injectUpdateNotificationManager(DataFileDownloadWorker instance, UpdateNotificationManager updateNotificationManager) {
        instance.updateNotificationManager = updateNotificationManager;
    }

    private DataFileDownloadWorkerInjector() {
    }
}
