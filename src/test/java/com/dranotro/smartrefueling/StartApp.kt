/*
 * Uses a single loop that holds one activity at a time. Each round saves the activity as a
 * numbered PNG, prints its texts, taps the button that moves it on, and starts the intent
 * AppUser.awaitNext returns; the loop ends when that intent is null. Native graphics mode makes
 * the saved images real renderings. The work manager, device position and providers are all set up
 * before AppUser.open. One counter numbers every image, the consent and station images included,
 * so the files sort in the order they were reached.
 */
package com.dranotro.smartrefueling

import android.app.Activity
import android.content.DialogInterface
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README, "Start"): opens the app from its launcher as a user does, with the
 * stub server as its servers, and prints each screen it reaches (the activity and the texts it
 * shows) and saves a PNG of each in app/target/start. On the welcome screen the user accepts the
 * terms; on the support screen, skips. It stops at the main screen, or where no screen follows;
 * there it saves the consent form, which the user refuses, then, with the device in Madrid, waits
 * for the station list and saves it too.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // Relative to the working directory, and emptied first so that only this run's images
        // remain.
        val folder = File("target/start").apply { deleteRecursively(); mkdirs() }
        AppUser.useTestWorkManager()
        MainScreenUser.deviceAt()
        AppUser.startProviders()
        var screen: Activity? = AppUser.open()
        var count = 0
        while (screen != null) {
            val name = screen.javaClass.simpleName
            // Zero-padded numbering: the first screen, the loading activity, is saved as
            // "01-LoadingActivity.png".
            val png = File(folder, "%02d-%s.png".format(++count, name))
            AppUser.savePng(screen, png)
            println("Screen $count: $name ${AppUser.texts(screen)} -> $png")
            if (screen is SmartRefuelingActivity) {
                val form = MainScreenUser.consentForm()
                val formPng = File(folder, "%02d-%s-consent.png".format(++count, name))
                // The consent form is a dialog with its own window, so its decor view is saved
                // rather than the activity's; window!! fails if the form is not showing.
                AppUser.savePng(form.window!!.decorView, formPng)
                println("Screen $count: the consent form ${AppUser.texts(form.window!!.decorView)} -> $formPng")
                form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
                MainScreenUser.downloadStations(screen)
                val list = screen.requireViewById<RecyclerView>(R.id.fillingStationsRecyclerView)
                // Waits until the list shows more than one row.
                MainScreenUser.await("the stations") { list.takeIf { it.childCount > 1 } }
                val stations = File(folder, "%02d-%s-stations.png".format(++count, name))
                AppUser.savePng(screen, stations)
                println("Screen $count: $name ${AppUser.texts(screen)} -> $stations")
                // The loop stops at the main screen even though further screens could follow.
                break
            }
            // Other screens, such as loading, move on by themselves.
            when (screen) {
                is WelcomeActivity -> screen.requireViewById<Button>(R.id.acceptButton).performClick()
                is SupportAppActivity -> screen.requireViewById<Button>(R.id.skipButton).performClick()
            }
            // A null result ends the loop; otherwise the next intent is started and becomes the
            // screen for the next round.
            screen = AppUser.awaitNext(screen)?.let(AppUser::start)
        }
    }
}
