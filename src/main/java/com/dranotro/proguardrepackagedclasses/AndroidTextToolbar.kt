package com.dranotro.proguardrepackagedclasses

import android.view.ActionMode
import android.view.View
import androidx.compose.ui.platform.TextToolbarStatus

internal class AndroidTextToolbar(private val view: View) : TextSelectionToolbar {

    // Forgets the current action mode once it is destroyed
    private val c = ActionModeCallback(onDestroy = { b = null })

    /**
     * Cleared by the callback's onDestroy, so a destroyed mode is not kept.
     */
    private var b: ActionMode? = null

    private var d: TextToolbarStatus = TextToolbarStatus.Hidden
}
