/*
 * Writes the SessionManager into the given SessionActivity's field; static only, with no instance
 * and no check of the value.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.SessionActivity;

/**
 * Sets the injected fields of every activity behind the session check (SessionActivity), one field per method.
 */
public final class SessionActivityInjector {
    public static void injectSessionManager(SessionActivity instance, SessionManager sessionManager) {
        instance.sessionManager = sessionManager;
    }

    private SessionActivityInjector() {
    }
}
