/*
 * Keeps one flag: validate() sets it and isSessionActive() reads it.
 */
package com.dranotro.proguardrepackagedclasses

/**
 * The app session: opened by the loading screen once it has checked the user's acceptance of the
 * terms, and kept for the life of the process. Screens restored without passing through the
 * loading screen (after the process was killed) find no session and send the user back there.
 */
class SessionManager(firebaseRemoteConfigManager: FirebaseRemoteConfigManager) {

    @Volatile
    private var sessionActive = false

    /**
     * Nothing here sets the flag back, so once validated the session stays active; the volatile
     * field makes that visible on every thread.
     */
    fun validate() {
        sessionActive = true
    }

    fun isSessionActive(): Boolean = sessionActive
}
