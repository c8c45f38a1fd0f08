/*
 * Application entry point that builds the dependency graph and starts analytics and remote config.
 * onCreate publishes itself in INSTANCE, builds component, injects its own @Inject fields and only
 * then uses them. Other classes can read INSTANCE.component once onCreate has run.
 */
package com.dranotro.smartrefueling

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex

import com.dranotro.proguardrepackagedclasses.AppComponent
import com.dranotro.proguardrepackagedclasses.AppModule
import com.dranotro.proguardrepackagedclasses.CrashReporter
import com.dranotro.proguardrepackagedclasses.FirebaseAnalyticsProxy
import com.dranotro.proguardrepackagedclasses.FirebaseRemoteConfigManager

import java.util.Calendar
import java.util.GregorianCalendar

import javax.inject.Inject

class SmartRefuelingApplication : Application() {
  companion object {
    lateinit var INSTANCE: SmartRefuelingApplication
    private val launchDate: Calendar = GregorianCalendar(2014, 8, 16)
  }

  @Inject
  lateinit var firebaseAnalyticsProxy: FirebaseAnalyticsProxy

  @Inject
  lateinit var firebaseRemoteConfigManager: FirebaseRemoteConfigManager

  @Inject
  lateinit var crashReporter: CrashReporter

  val isFeatureEnabled: Boolean = true

  lateinit var component: AppComponent

  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(base)
    // MultiDex.install runs in attachBaseContext so extra dex files can be loaded before onCreate.
    MultiDex.install(this)
  }

  override fun onCreate() {
    super.onCreate()
    INSTANCE = this
    component = AppComponentFactory
      .newBuilder()
      .appModule(AppModule(this))
      .build()
    // Injection must come before the two calls below, which read lateinit fields.
    component.memberSmartRefuelingApplication(this)
    firebaseAnalyticsProxy.initialize()
    firebaseRemoteConfigManager.fetchConfig()
  }
}
