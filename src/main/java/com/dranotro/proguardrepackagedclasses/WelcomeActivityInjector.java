/*
 * Member injector for WelcomeActivity: its one static setter writes the legal manager into the
 * activity's public field.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.WelcomeActivity;

/**
 * Sets the injected fields of the welcome screen, one field per method.
 */
public final class WelcomeActivityInjector {
    public static void injectLegalManager(WelcomeActivity instance, LegalManager legalManager) {
        instance.legalManager = legalManager;
    }

    private WelcomeActivityInjector() {
    }
}
