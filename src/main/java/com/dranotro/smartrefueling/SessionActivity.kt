package com.dranotro.smartrefueling

import com.dranotro.proguardrepackagedclasses.SessionManager
import javax.inject.Inject

abstract class SessionActivity: BaseActivity2() {

    @Inject
    lateinit var sessionManager: SessionManager

    /**
     * Runs each time the activity becomes visible. Without an active session it sends the user to
     * the loading screen.
     */
    override fun onStart() {
        super.onStart()
        if (!sessionManager.isSessionActive())
            startLoadingActivity()
    }

    /**
     * With an active session, each return to the front runs onInitialize.
     */
    override fun checkSessionAndRoute() {
        super.checkSessionAndRoute()
        if (sessionManager.isSessionActive())
            onInitialize()
    }

    /**
     * Runs on each return to the front while the session is active. Subscriptions and listeners
     * made here are ended in onPause.
     */
    protected open fun onInitialize() {
    }

}
