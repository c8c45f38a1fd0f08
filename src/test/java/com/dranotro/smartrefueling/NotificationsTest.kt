/*
 * Builds the download worker for the descriptions file from the app graph, asks it for its
 * foreground info, and checks the notification id against the matching NotificationKind. It then
 * posts that notification itself and reads it back through Robolectric's notification manager
 * shadow to check the channel, the channel's importance, the title and the ongoing flag. Last, it
 * has the graph's UpdateNotificationManager cancel everything, which must leave the manager empty.
 */
package com.dranotro.smartrefueling

import android.app.Notification
import android.app.NotificationManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.dranotro.proguardrepackagedclasses.NotificationKind
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The download worker's "updating" notification, made by UpdateNotificationManager as the app
 * graph wires it.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val app = RuntimeEnvironment.getApplication() as SmartRefuelingApplication
    /**
     * A getter, so each use reads the application's component at that moment.
     */
    private val component get() = app.component

    @Test
    fun theWorkersUpdatingNotificationIsPostedAndCancelled() {
        // The worker built from this request reports the descriptions file's notification id, as
        // the assertion below checks.
        val request = component.getDataFileManager().createOneTimeRequest(DataFileManager.descriptionsFile)
        val worker = TestListenableWorkerBuilder.from(app, request).build() as DataFileDownloadWorker
        // getForegroundInfo is a suspend function, so runBlocking waits for it on the test thread.
        val foregroundInfo = runBlocking { worker.getForegroundInfo() }
        assertEquals(NotificationKind.UPDATING_FILLING_STATION_DESCRIPTIONS.notificationId, foregroundInfo.notificationId)

        // The foreground service posts the worker's notification under its id.
        val notificationManager = app.getSystemService(NotificationManager::class.java)!!
        notificationManager.notify(foregroundInfo.notificationId, foregroundInfo.notification)
        val posted = shadowOf(notificationManager).getNotification(foregroundInfo.notificationId)
        val channelId = app.getString(R.string.notification_channel_updates_id)
        assertEquals(channelId, posted.channelId)
        // The channel must exist by now: getNotificationChannel returns null otherwise, and
        // reading importance throws.
        assertEquals(NotificationManager.IMPORTANCE_LOW, notificationManager.getNotificationChannel(channelId).importance)
        assertEquals(app.getString(R.string.notification_updating_filling_station_descriptions_title),
            shadowOf(posted).contentTitle)
        // A nonzero bitwise test means the ongoing flag is set, so the notification cannot be
        // swiped away.
        assertTrue(posted.flags and Notification.FLAG_ONGOING_EVENT != 0)

        // Cancelling through the app's own manager must remove the notification posted here under
        // the worker's id, leaving a count of zero.
        component.getUpdateNotificationManager().cancelAllNotifications()
        assertEquals(0, shadowOf(notificationManager).size())
    }
}
