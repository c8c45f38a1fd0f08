/*
 * Shows an update screen whose description text and update link both come from remote config.
 * Close simply finishes the activity. Update opens the configured link with an ACTION_VIEW intent,
 * so the system picks the app that handles it.
 */
package com.dranotro.smartrefueling

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.dranotro.proguardrepackagedclasses.ActivityUpdateRequiredBinding
import com.dranotro.proguardrepackagedclasses.FirebaseRemoteConfigManager
import javax.inject.Inject

/**
 * Activity telling the user that an app update is required.
 */
internal class AppUpdateRequiredActivity : SessionActivity() {

    /**
     * Filled through injectActivity; onCreate reads it, so reading it before injection throws an
     * uninitialized-property error.
     */
    @Inject
    lateinit
    var firebaseRemoteConfigManager: FirebaseRemoteConfigManager
    private lateinit var viewBinding: ActivityUpdateRequiredBinding

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onUpdateClick(view: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The link is read at click time, not cached from onCreate.
        intent.data =
            Uri.parse(firebaseRemoteConfigManager.getString("update_mandatory_url"))
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityUpdateRequiredBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        val description =
            firebaseRemoteConfigManager.getString("update_mandatory_description")

        viewBinding.description.text = description
        viewBinding.closeButton.setOnClickListener { this.onCloseClick(it) }
        viewBinding.updateButton.setOnClickListener { this.onUpdateClick(it) }
    }

    /**
     * Asks the app component to fill this activity's injected members.
     */
    override fun injectActivity() {
        appComponent.memberAppUpdateRequiredActivity(this)
    }
}
