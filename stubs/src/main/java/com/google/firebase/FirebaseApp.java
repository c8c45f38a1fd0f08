/*
 * Stand-in for Firebase's FirebaseApp (Firebase is not served). It only holds the application
 * context that the other Firebase stand-ins (remote config) read their resources from.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Returns the default app, made for this context's application. A different application (a new
     * process, or a new test) gets a new default app.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // No FirebaseOptions are read here; the real initializeApp(Context) builds them from
        // resources and returns null without them.
        Context applicationContext = context.getApplicationContext();
        if (defaultApp == null || defaultApp.applicationContext != applicationContext) {
            defaultApp = new FirebaseApp(applicationContext);
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
