/*
 * Dagger factory that asks AppModule.workManager() for the instance on each get(). It rejects a
 * null result with a NullPointerException, so the graph never receives null.
 */
package com.dranotro.proguardrepackagedclasses;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The WorkManager that schedules the data file downloads.
 */
public final class WorkManagerFactory implements Factory<WorkManager> {
    private final AppModule module;

    private WorkManagerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public WorkManager get() {
        return Preconditions.checkNotNullFromProvides(module.workManager());
    }

    public static WorkManagerFactory create(AppModule module) {
        return new WorkManagerFactory(module);
    }
}
