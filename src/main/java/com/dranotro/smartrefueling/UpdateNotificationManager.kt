/*
 * Owns the update notification channel and builds the ongoing, low-priority notifications shown
 * while filling station descriptions, fuels and historical data are updated; each one opens
 * SmartRefuelingNotificationsActivity when tapped. Construction creates the channel and subscribes
 * to visibility changes, cancelling the best price notification whenever the emitted value is
 * true. The builders only return Notification objects, and posting them is left to the caller.
 */
package com.dranotro.smartrefueling

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.dranotro.proguardrepackagedclasses.NotificationKind
import androidx.core.app.NotificationCompat
import com.dranotro.proguardrepackagedclasses.VisibilityManager
import io.reactivex.android.schedulers.AndroidSchedulers

class UpdateNotificationManager constructor(
    private val context: Context,
    private val notificationManager: NotificationManager,
    private val userPreferences: RefuelingSettings,
    visibilityManager: VisibilityManager
) {

    private var notificationIntent = Intent(context, SmartRefuelingNotificationsActivity::class.java)
    /**
     * Shared by all three notifications. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent
     * with request code 1 for this intent, and FLAG_IMMUTABLE prevents other apps from changing
     * its contents.
     */
    private var contentIntent =
        PendingIntent.getActivity(
            context,
            1,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
        )

    init {
        createNotificationChannel()
        visibilityManager.observeVisibility()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Handled on the main thread, and only a true value triggers cancellation.
                if(it) {
                    cancelNotifications()
                }
            }
    }

    private fun cancelNotifications() {
        // Only BEST_PRICE is cancelled by its notificationId. The three updating kinds reach empty
        // branches, so their ongoing notifications stay.
        NotificationKind.values().forEach { kind ->
            when(kind) {
                NotificationKind.BEST_PRICE -> {
                    notificationManager.cancel(kind.notificationId)
                }
                NotificationKind.UPDATING_FILLING_STATION_DESCRIPTIONS -> {}
                NotificationKind.UPDATING_FILLING_STATION_FUELS -> {}
                NotificationKind.UPDATING_FILLING_STATION_HISTORICAL -> {}
            }
        }
    }

    private fun createNotificationChannel() {
        // Channels exist only from API 26 (Android O), and older versions ignore the channel id
        // given to the builders. Creating an existing channel again only updates its name and
        // description, so it is not duplicated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = context.getString(R.string.notification_channel_updates_name)
            val description = context.getString(R.string.notification_channel_updates_description)
            val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW)
            channel.description = description
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun cancelAllNotifications() {
        // Removes every notification this app posted, including ongoing ones, unlike the
        // visibility path, which clears only the best price one.
        notificationManager.cancelAll()
    }

    /**
     * Read from resources on each access, so the channel and the builders use the same id.
     */
    private val channelId: String
        get() = context.getString(R.string.notification_channel_updates_id)

    /**
     * Ongoing keeps the notification from being swiped away until it is cancelled. DEFAULT_ALL and
     * PRIORITY_LOW take effect on pre-O devices, where there are no channel settings.
     */
    fun createUpdatingDescriptionsNotification(): Notification {
        val title = context.getString(R.string.notification_updating_filling_station_descriptions_title)
        return NotificationCompat.Builder(context, channelId)
            .setContentIntent(contentIntent)
            .setContentTitle(title)
            .setTicker(title)
            .setSmallIcon(R.drawable.ic_smartrefueling_notification)
            .setOngoing(true)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_LOW).build()
    }

    fun createUpdatingFuelsNotification(): Notification {
        val title = context.getString(R.string.notification_updating_filling_station_fuels_title)
        return NotificationCompat.Builder(context, channelId)
            .setContentIntent(contentIntent)
            .setContentTitle(title)
            .setTicker(title)
            .setSmallIcon(R.drawable.ic_smartrefueling_notification)
            .setOngoing(true)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_LOW).build()
    }

    /**
     * Same configuration as the other two builders, differing only in the title.
     */
    fun createUpdatingHistoricalNotification(): Notification {
        val title = context.getString(R.string.notification_updating_filling_station_historical_title)
        return NotificationCompat.Builder(context, channelId)
            .setContentIntent(contentIntent)
            .setContentTitle(title)
            .setTicker(title)

            .setSmallIcon(R.drawable.ic_smartrefueling_notification)
            .setOngoing(true)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_LOW).build()
    }

    companion object
}
