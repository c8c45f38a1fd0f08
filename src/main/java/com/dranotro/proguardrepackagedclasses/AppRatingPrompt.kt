/*
 * Shows the rating dialog when the trigger asks for it. It reports the step finished once the
 * dialog is dismissed, however it is closed.
 */
package com.dranotro.proguardrepackagedclasses

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog

/**
 * The prompt to rate the app: a dialog with the remote title and description whose positive button
 * opens the rating URL. RatingPromptTrigger decides when it shows (counts launches under the
 * "AppRating" prefix, and starts afresh with each version); the step completes when the dialog
 * goes away.
 */
class AppRatingPrompt(
    context: Context,
    private val title: String,
    private val description: String,
    private val url: String,
    versionName: String,
    minLaunches: Int,
    maxLaunches: Int,
    maxDisplays: Int,
) : RatingPromptTrigger(StepHost { context }, versionName, "AppRating", minLaunches, maxLaunches, maxDisplays, true) {

    // Held so that cancel can close a dialog that is still on screen; null before show and after
    // cancel.
    private var dialog: AlertDialog? = null

    override fun show() {
        val context = getContext()
        dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // NEW_TASK lets a context that is not an activity start the page; NO_HISTORY keeps
                // the page out of the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No app can open the rating page: the prompt just goes away.
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener { completeStep(host) }
            .show()
    }

    override fun cancel() {
        super.cancel()
        // The listener is removed first, so this dismissal does not complete the step that is
        // being cancelled.
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        dialog = null
    }
}
