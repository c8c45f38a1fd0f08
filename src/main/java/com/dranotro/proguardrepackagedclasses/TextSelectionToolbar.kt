/*
 * Declares a marker interface and an ActionMode.Callback that adds no menu items and handles no
 * clicks. Its only effect is running onDestroy when the mode ends.
 */
package com.dranotro.proguardrepackagedclasses

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/**
 * A floating toolbar shown for selected text.
 */
internal interface TextSelectionToolbar

/**
 * Callback for the toolbar's action mode; [onDestroy] runs when the mode is destroyed.
 */
internal class ActionModeCallback(private val onDestroy: () -> Unit) : ActionMode.Callback {

    /**
     * Returning true lets the action mode start; false would cancel it.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean = true

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode) {
        onDestroy()
    }
}
