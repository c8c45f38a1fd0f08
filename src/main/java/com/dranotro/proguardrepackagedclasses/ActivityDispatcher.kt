/*
 * Queues snackbar messages for one activity so that only one shows at a time. show() displays a
 * message at once when nothing is showing and queues it otherwise. A message reports back through
 * onGone when it leaves; that drops it from the queue and, if it was the one on screen, shows the
 * next in arrival order.
 */
package com.dranotro.proguardrepackagedclasses

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.app.ActivityCompat

/**
 * The activity's snackbar queue: one SnackbarMessage shows at a time, over the activity's content;
 * the next one shows when it goes away.
 */
class ActivityDispatcher(private val context: Context) {

    private val queue = ArrayDeque<SnackbarMessage>()
    private var showing: SnackbarMessage? = null

    fun show(message: SnackbarMessage) {
        if (showing == null) display(message) else queue.addLast(message)
    }

    internal fun onGone(message: SnackbarMessage) {
        // This also removes a message that went away while still queued, so it is never shown
        // later.
        queue.remove(message)
        if (showing === message) {
            showing = null
            // Example: with A showing and B and C queued, onGone(A) shows B and leaves C queued.
            queue.removeFirstOrNull()?.let { display(it) }
        }
    }

    private fun display(message: SnackbarMessage) {
        val view: View = ActivityCompat.requireViewById(context as Activity, android.R.id.content)
        showing = message
        message.display(view)
    }
}
