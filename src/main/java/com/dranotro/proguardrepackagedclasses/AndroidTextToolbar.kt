/*
 * Holds text toolbar state for a view: the current action mode, cleared by the callback's destroy
 * hook, and a status that starts Hidden.
 */
package com.dranotro.proguardrepackagedclasses

import android.view.ActionMode
import android.view.View
import androidx.compose.ui.platform.TextToolbarStatus

internal class AndroidTextToolbar(private val view: View) : TextSelectionToolbar {

    // Forgets the current action mode once it is destroyed
    private val actionModeCallback = ActionModeCallback(onDestroy = { actionMode = null })

    private var actionMode: ActionMode? = null

    private var status: TextToolbarStatus = TextToolbarStatus.Hidden
}
