/*
 * Started service that clears the data file history and refreshes scheduled station work, then
 * stops itself. Each task sets its own volatile flag and calls stopIfDone, so stopSelf runs only
 * after both flags are true. onCreate resets the flags for each new instance.
 */
package com.dranotro.smartrefueling

import android.app.Service
import android.content.Intent

import com.dranotro.proguardrepackagedclasses.InjectableService

import javax.inject.Inject

class SmartRefuelingBootService : InjectableService() {
  @Volatile
  private var updateChecked = false
  @Volatile
  private var dataFilesLoaded = false
  @Inject
  lateinit var stationDataManager: StationDataManager
  @Inject
  lateinit var refuelingSettings: RefuelingSettings
  @Inject
  lateinit var dataFileManager: DataFileManager

  private fun loadDataFiles() {
    dataFileManager.clearHistory()
    dataFilesLoaded = true
    stopIfDone()
  }

  private fun runUpdates() {
    stationDataManager.refreshScheduledWork()
    updateChecked = true
    stopIfDone()
  }

  // The service stops itself once both tasks have finished
  private fun stopIfDone() {
    if (dataFilesLoaded && updateChecked) {
      stopSelf()
    }
  }

  override fun inject() {
    // Relies on SmartRefuelingApplication.onCreate having already set INSTANCE and component.
    SmartRefuelingApplication.INSTANCE.component.memberSmartRefuelingBootService(this)
  }

  override fun onCreate() {
    super.onCreate()
    dataFilesLoaded = false
    updateChecked = false
  }

  override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
    loadDataFiles()
    runUpdates()
    // With START_NOT_STICKY the system does not restart the service after killing it.
    return Service.START_NOT_STICKY
  }
}
