/*
 * Dagger factory with no dependencies. Each get() returns a new VisibilityManager with its flag
 * cleared, and create returns a new factory each time.
 */
package com.dranotro.proguardrepackagedclasses;

import dagger.internal.Factory;

/**
 * The app-wide flag telling whether one of the app's screens is in front.
 */
public final class VisibilityManagerFactory implements Factory<VisibilityManager> {
    private VisibilityManagerFactory() {
    }

    @Override
    public VisibilityManager get() {
        return new VisibilityManager();
    }

    public static VisibilityManagerFactory create() {
        return new VisibilityManagerFactory();
    }
}
