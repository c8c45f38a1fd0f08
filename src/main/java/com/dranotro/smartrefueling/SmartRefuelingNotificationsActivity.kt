/*
 * Forwards to the main screen and never shows content of its own. After the base activity's
 * onCreate, it starts SmartRefuelingActivity and finishes at once, and injectActivity registers it
 * with appComponent.
 */
package com.dranotro.smartrefueling

import android.content.Intent
import android.os.Bundle

/**
 * Opened from the app's notifications (the updating and best-price notifications). It has no
 * screen of its own: it shows the main screen and finishes, so Back does not return here.
 */
class SmartRefuelingNotificationsActivity : SmartRefuelingBaseActivity() {

    override fun injectActivity() {
        appComponent.memberSmartRefuelingNotificationsActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, SmartRefuelingActivity::class.java))
        finish()
    }
}
