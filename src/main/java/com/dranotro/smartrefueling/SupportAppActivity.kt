/*
 * Screen offering a choice to support the app or skip. Support leads to UserTypeActivity and skip
 * to SmartRefuelingActivity. Either way this activity finishes, so Back does not return to it.
 */
package com.dranotro.smartrefueling

import android.content.Intent
import android.os.Bundle

import com.dranotro.proguardrepackagedclasses.SupportAppBinding

class SupportAppActivity : SessionActivity() {
  private lateinit var viewBinding: SupportAppBinding

  private fun launchNextScreen(supportApp: Boolean) {
    startActivity(
      Intent(
        this,
        if (supportApp) UserTypeActivity::class.java else SmartRefuelingActivity::class.java
      )
    )
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewBinding = SupportAppBinding.inflate(layoutInflater)
    setContentView(viewBinding.root)
    // Both buttons share launchNextScreen, and the Boolean picks the destination.
    viewBinding.skipButton.setOnClickListener { launchNextScreen(false) }
    viewBinding.supportButton.setOnClickListener { launchNextScreen(true) }
  }

  override fun injectActivity() {
    appComponent.memberSupportAppActivity(this)
  }
}
