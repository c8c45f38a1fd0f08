/*
 * Injection comes before super.onCreate. Every subclass's worker thread takes the name
 * BaseIntentService, because the name is taken from this class.
 */
package com.dranotro.proguardrepackagedclasses

import android.app.IntentService

/**
 * IntentService whose dependencies are injected in onCreate, before the first intent is handled
 * on the worker thread.
 */
@Suppress("DEPRECATION")
abstract class BaseIntentService : IntentService(BaseIntentService::class.java.simpleName) {

    abstract fun injectComponent()

    override fun onCreate() {
        injectComponent()
        super.onCreate()
    }
}
