/*
 * A shared helper for Robolectric tests. It starts providers and WorkManager, and it opens
 * activities through controllers that it records, so that closeScreens can tear them down. It runs
 * the main looper against real-time deadlines while polling for a condition or a next activity. It
 * also walks view trees for text, renders them to PNG and reads served price history. It can run a
 * local remote-config server by swapping the stubs.server property, which is restored on close.
 */
package com.dranotro.smartrefueling

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.dranotro.proguardrepackagedclasses.HistoricalDataParser
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration

/**
 * Uses the app under Robolectric as a person does: opens it from the launcher that the manifest
 * declares, waits for the screen in front to open the next one, and reads what a screen shows.
 */
object AppUser {

    /**
     * Creates the content providers that the manifest declares (WorkManager's initializer among
     * them), as the system does when the app's process starts; Robolectric makes them only on use.
     */
    fun startProviders() {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        // Acquiring a client forces each provider to be created, and closing it releases the
        // client at once. A null provider list or an authority that resolves to nothing is
        // skipped.
        info.providers?.forEach { app.contentResolver.acquireContentProviderClient(it.authority)?.close() }
    }

    /** WorkManager as tests have it: work runs at once, and a test driver meets its constraints. */
    fun useTestWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())

    /** Opens the app as the launcher does, and returns its first screen. */
    fun open(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return start(requireNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)))
    }

    /** Starts the screen that [intent] names, through its whole start (created, started, resumed). */
    fun start(intent: Intent): Activity {
        // The class is loaded by name from the intent's explicit component, so an intent without a
        // component fails in requireNotNull.
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(requireNotNull(intent.component).className) as Class<Activity>
        // The controller is kept in screens so that closeScreens can end this screen later.
        return Robolectric.buildActivity(screen, intent).setup().also { screens += it }.get()
    }

    private val screens = mutableListOf<ActivityController<Activity>>()

    /**
     * Closes the screens that [start] opened, as leaving the app does, so that no work of theirs
     * reaches the main thread of the next test.
     */
    fun closeScreens() {
        // Under Robolectric a window's removal can trip on a frame it had asked for; the screen
        // is closed by then.
        screens.filterNot { it.get().isDestroyed }.forEach { runCatching { it.close() } }
        screens.clear()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Runs the main thread, and its clock, until [activity] starts another screen or closes; gives
     * the started screen's intent, or null when it closed or [timeout] passed.
     */
    fun awaitNext(activity: Activity, timeout: Duration = Duration.ofSeconds(30)): Intent? {
        val shadow = shadowOf(activity)
        // The deadline is measured in real time, while idleFor moves Robolectric's clock. Each
        // pass advances the clock 50 ms but sleeps only 5 ms, so the clock can run up to about ten
        // times ahead of real time.
        val end = System.nanoTime() + timeout.toNanos()
        while (System.nanoTime() < end) {
            // nextStartedActivity removes the intent from the recorded queue, so a later call will
            // not return the same intent.
            shadow.nextStartedActivity?.let { return it }
            // The peek catches an intent that was recorded after the poll above. That intent is
            // then returned on the next pass instead of being lost.
            if (activity.isFinishing && shadow.peekNextStartedActivity() == null) return null
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        return null
    }

    /** Runs the main thread until [done], for at most ten seconds. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.nanoTime() + Duration.ofSeconds(10).toNanos()
        while (!done() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        // Checking done() once more fails the test when the ten seconds ran out, so a timeout does
        // not go unnoticed.
        assertTrue(done())
    }

    /** The texts that the screen shows, in layout order. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(root: View): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            // A view that is invisible or gone hides its whole subtree, so its children are not
            // walked.
            if (view.visibility != View.VISIBLE) return
            // Buttons and edit fields are TextViews too, so their labels are collected as well.
            // Blank texts are dropped.
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return texts
    }

    /** Draws the screen at a phone's size into [file] as a PNG. */
    fun savePng(activity: Activity, file: File) = savePng(activity.window.decorView, file)

    fun savePng(root: View, file: File) {
        // Measured at exactly 1080 by 1920 pixels and laid out at the origin, so the image does
        // not depend on Robolectric's display size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect. use closes the stream even if
        // compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The price history that the stub server serves for station [fid], read as the app reads it. */
    fun servedHistory(fid: Int): FillingStationFuelsHistorical {
        val dataFileManager = (RuntimeEnvironment.getApplication() as SmartRefuelingApplication).component.getDataFileManager()
        // Builds the download URL for the station's history file and parses the response with the
        // app's parser. getOrNull()!! fails the test when parsing fails.
        return URL(dataFileManager.getDownloadUrl(DataFileManager.createHistoricalFile(fid)).toString())
                .openStream().use { HistoricalDataParser.parse(it) }.getOrNull()!!
    }

    /**
     * Serves remote config [values] on this machine and points the remote config stand-in at it
     * (its "stubs.server" setting), in place of the stub server. Close it to stop serving.
     */
    fun serveRemoteConfig(values: Map<String, Any>): AutoCloseable {
        // Port 0 lets the system choose a free port, which is read back from server.address below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The body is built from values on every request, so it reflects the map as it stands at
        // that moment.
        server.createContext("/remote-config") { exchange ->
            val body = JSONObject(values).toString().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // The earlier value is kept so that close can restore it, or clear the property if none
        // was set.
        val previous = System.getProperty("stubs.server")
        System.setProperty("stubs.server", "http://127.0.0.1:${server.address.port}/")
        return AutoCloseable {
            server.stop(0)
            if (previous == null) System.clearProperty("stubs.server") else System.setProperty("stubs.server", previous)
        }
    }
}
