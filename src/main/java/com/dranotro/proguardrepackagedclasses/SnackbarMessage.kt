/*
 * Builder and handle for one snackbar. withAction and onAction configure the button, display()
 * shows the snackbar on a view, and dismiss() may be called before or after display. In every
 * path, ActivityDispatcher.onGone is called when the snackbar disappears or is cancelled before it
 * is shown.
 */
package com.dranotro.proguardrepackagedclasses

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * A snackbar for ActivityDispatcher: a text, a duration (Snackbar's LENGTH_*, -2 shows it until it
 * is dismissed) and an optional action.
 */
class SnackbarMessage(
    private val dispatcher: ActivityDispatcher,
    private val text: CharSequence,
    private val duration: Int,
) {
    private var actionText: CharSequence? = null
    private var action: (() -> Unit)? = null
    private var snackbar: Snackbar? = null
    private var dismissed = false

    fun withAction(actionText: CharSequence): SnackbarMessage {
        this.actionText = actionText
        return this
    }

    fun onAction(action: () -> Unit): SnackbarMessage {
        this.action = action
        return this
    }

    internal fun display(view: View) {
        // A message dismissed before it reached a view is never shown; the dispatcher is told it
        // is gone instead.
        if (dismissed) {
            dispatcher.onGone(this)
            return
        }
        val bar = Snackbar.make(view, text, duration)
        // The button is added only when a label was set, so calling onAction without withAction
        // shows no button.
        actionText?.let { label -> bar.setAction(label) { action?.invoke() } }
        bar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                dispatcher.onGone(this@SnackbarMessage)
            }
        })
        snackbar = bar
        bar.show()
    }

    fun dismiss() {
        dismissed = true
        val bar = snackbar
        // If the snackbar was never displayed, no Snackbar callback will fire, so onGone is
        // reported directly.
        if (bar != null) bar.dismiss() else dispatcher.onGone(this)
    }
}
