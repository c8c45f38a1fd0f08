/*
 * Base class for started services whose fields must be filled through inject.
 */
package com.dranotro.proguardrepackagedclasses

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Started (not bound) service whose dependencies are injected in onCreate, before the subclass's
 * own onCreate code runs.
 */
abstract class InjectableService : Service() {

    abstract fun inject()

    /**
     * inject runs before super.onCreate, so the fields are already set before any base-class
     * creation work.
     */
    override fun onCreate() {
        inject()
        super.onCreate()
    }

    /**
     * Returning null refuses every bind request, so the service can only be started.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
