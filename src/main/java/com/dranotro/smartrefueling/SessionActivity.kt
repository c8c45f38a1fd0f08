package com.dranotro.smartrefueling

import com.dranotro.proguardrepackagedclasses.SessionManager
import javax.inject.Inject

abstract class SessionActivity: BaseActivity() {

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

}
