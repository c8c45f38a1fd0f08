/*
 * Settings screen that hosts the settings view, an icon reflecting the priceInMarkers preference,
 * and About and Licenses buttons. The preference listener is registered in onResume and removed in
 * onPause, so the icon follows preference changes only while the screen is in the foreground.
 * onResume also refreshes the icon once to pick up changes made while paused.
 */
package com.dranotro.smartrefueling

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View

import com.dranotro.proguardrepackagedclasses.AboutFragment
import com.dranotro.proguardrepackagedclasses.SaripaarLicenseItem
import com.dranotro.proguardrepackagedclasses.RxLicenseItem
import com.dranotro.proguardrepackagedclasses.OkHttpLicenseItem
import com.dranotro.proguardrepackagedclasses.ApacheCommonsLicenseItem
import com.dranotro.proguardrepackagedclasses.LicenseRegistry
import com.dranotro.proguardrepackagedclasses.LicensesFragment
import com.dranotro.proguardrepackagedclasses.SmartRefuelingSettingsBinding

class SmartRefuelingSettingsActivity : SmartRefuelingBaseActivity(), View.OnClickListener {

  private lateinit var viewBinding: SmartRefuelingSettingsBinding

  /**
   * Ignores which key changed and refreshes the icon on any preference change.
   */
  private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> refreshIcon() }

  private fun refreshIcon() {
    val icon = viewBinding.iconView.icon
    // Level is 1 when priceInMarkers is false and 0 when it is true.
    icon.level = if (!userPreferences.priceInMarkers) 1 else 0
  }

  override fun onClick(view: View) {
    when (view.id) {
      R.id.aboutButton -> showDialog(AboutFragment(), "ABOUT_FRAGMENT")
      // Each click registers the four license items again before showing the dialog.
      R.id.licensesButton -> {
        LicenseRegistry.register(SaripaarLicenseItem())
        LicenseRegistry.register(RxLicenseItem())
        LicenseRegistry.register(OkHttpLicenseItem())
        LicenseRegistry.register(ApacheCommonsLicenseItem())
        showDialog(LicensesFragment(), "LICENSES_FRAGMENT")
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewBinding = SmartRefuelingSettingsBinding.inflate(layoutInflater)
    setContentView(viewBinding.root)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    viewBinding.settingsView.setActivity(this)
    viewBinding.iconView.setDefaultValue(userPreferences.priceInMarkersDefault)
    viewBinding.aboutButton.setOnClickListener(this)
    viewBinding.licensesButton.setOnClickListener(this)
  }

  override fun onPause() {
    super.onPause()
    userPreferences.unregisterPreferenceListener(preferenceListener)
  }

  override fun onResume() {
    super.onResume()
    refreshIcon()
    userPreferences.registerPreferenceListener(preferenceListener)
  }

  override fun injectActivity() {
    appComponent.memberSmartRefuelingSettingsActivity(this)
  }
}
