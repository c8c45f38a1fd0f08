/*
 * Asks the user to accept or decline the legal terms. Accepting records the choice and moves on to
 * the loading screen, while declining records it and closes the activity.
 */
package com.dranotro.smartrefueling

import android.os.Bundle
import android.view.View
import com.dranotro.proguardrepackagedclasses.ActivityWelcomeBinding
import com.dranotro.proguardrepackagedclasses.LegalManager
import javax.inject.Inject

class WelcomeActivity : SessionActivity() {
    @Inject
    lateinit var legalManager: LegalManager

    private lateinit var viewBinding: ActivityWelcomeBinding

    /**
     * The choice is stored before navigating, so it is saved whichever button was pressed.
     */
    private fun setLegalAccepted(accepted: Boolean) {
        legalManager.setAccepted(accepted)
        if (accepted) {
            startLoadingActivity()
        } else {
            finish()
        }
    }

    override fun injectActivity() {
        appComponent.memberWelcomeActivity(this)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onAcceptClicked(view: View) {
        setLegalAccepted(true)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDeclineClicked(view: View) {
        setLegalAccepted(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is created before the click listeners are attached, since both buttons come
        // from it.
        viewBinding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.acceptButton.setOnClickListener(this::onAcceptClicked)
        viewBinding.declineButton.setOnClickListener(this::onDeclineClicked)
    }
}
