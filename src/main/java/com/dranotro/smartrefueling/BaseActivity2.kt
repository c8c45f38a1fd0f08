/*
 * Builds an ActivityComponent from the application component and an ActivityModule wrapping this
 * activity, and stores it in appComponent. The subclass then injects itself before super.onCreate.
 * Every resume ends in the checkSessionAndRoute hook. Two helpers leave the screen: one through
 * the back dispatcher, one by replacing the task with LoadingActivity.
 */
package com.dranotro.smartrefueling

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dranotro.proguardrepackagedclasses.ActivityComponent
import com.dranotro.proguardrepackagedclasses.ActivityModule
import com.dranotro.proguardrepackagedclasses.FirebaseAnalyticsProxy

/**
 * Base activity that builds the activity component and injects the subclass before it is created.
 */
abstract class BaseActivity2 : AppCompatActivity() {
    /**
     * Set at the start of onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appComponent: ActivityComponent
    
    /**
     * Filled by BaseActivity2Injector; reading it before that throws.
     */
    protected lateinit var firebaseAnalyticsProxy: FirebaseAnalyticsProxy

    /**
     * Subclasses inject themselves here through appComponent, which is already built when this
     * runs.
     */
    protected abstract fun injectActivity()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The application must be a SmartRefuelingApplication; the cast throws otherwise.
        val applicationComponent = (application as SmartRefuelingApplication).component

        // The component is built and the subclass injected before super.onCreate, so @Inject
        // fields are set before fragments restored there, or the subclass body, use them.
        appComponent = ActivityComponentFactory.newBuilder()
                .appComponent(applicationComponent)
                .activityModule(ActivityModule(this))
                .build()
        injectActivity()
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Runs after super.onResume, so the activity is already resumed when a subclass routes
        // away.
        checkSessionAndRoute()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Runs each time the activity comes to the front, after onResume: the place to check the
     * session and to leave for another screen. What it starts is stopped in onPause.
     */
    protected open fun checkSessionAndRoute() {
    }

    /**
     * Leaves the screen as the system Back does.
     */
    protected fun navigateBack() {
        // Registered back callbacks get the event first; the default back action runs only when
        // none handles it.
        onBackPressedDispatcher.onBackPressed()
    }

    protected fun startLoadingActivity() {
        val loadingIntent = Intent(this, LoadingActivity::class.java)
        // CLEAR_TASK with NEW_TASK drops every activity in the current task, so Back does not
        // return here.
        loadingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        this.startActivity(loadingIntent)
    }
}
