/*
 * Backs up the listed SharedPreferences files through Android's key/value backup, using one
 * SharedPreferencesBackupHelper that covers all five files under a single key.
 */
package com.dranotro.smartrefueling

import android.app.backup.BackupAgentHelper
import android.app.backup.SharedPreferencesBackupHelper

class SmartRefuelingBackupAgent : BackupAgentHelper() {
  companion object {
    private const val PREFERENCES_BACKUP_KEY = "smartrefueling_prefs"
  }

  override fun onCreate() {
    super.onCreate()
    val preferencesHelper = SharedPreferencesBackupHelper(
      this,
      "com.dranotro.smartrefueling_preferences",
      "FillingStationsDiscountsManager",
      "UXSequenceAppRating",
      "UXSequenceActivations",
      "UXSequenceFrequencies"
    )
    // Restore matches data to helpers by this key, so it must stay stable.
    addHelper(PREFERENCES_BACKUP_KEY, preferencesHelper)
  }
}
