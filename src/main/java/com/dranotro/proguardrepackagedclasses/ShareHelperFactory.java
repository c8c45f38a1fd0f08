/*
 * Dagger-style factory that builds a ShareHelper from a Context and a PackageManager, each taken
 * from its own provider. Instances come only from create(), since the constructor is private.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dranotro.smartrefueling.ShareHelper;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The helper that shares and opens links in other apps.
 */
public final class ShareHelperFactory implements Factory<ShareHelper> {
    private final Provider<Context> contextProvider;
    private final Provider<PackageManager> packageManagerProvider;

    private ShareHelperFactory(Provider<Context> contextProvider, Provider<PackageManager> packageManagerProvider) {
        this.contextProvider = contextProvider;
        this.packageManagerProvider = packageManagerProvider;
    }

    @Override
    public ShareHelper get() {
        // Both providers are queried on every call, so each get() constructs a new ShareHelper.
        return new ShareHelper(contextProvider.get(), packageManagerProvider.get());
    }

    public static ShareHelperFactory create(Provider<Context> contextProvider, Provider<PackageManager> packageManagerProvider) {
        return new ShareHelperFactory(contextProvider, packageManagerProvider);
    }
}
