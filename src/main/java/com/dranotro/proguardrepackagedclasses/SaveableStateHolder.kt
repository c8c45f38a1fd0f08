/*
 * Declares the holder type and its map-backed implementation. The implementation's Saver lets the
 * whole map of states by key be saved and restored with the enclosing composition.
 */
package com.dranotro.proguardrepackagedclasses

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaveableStateRegistry

/**
 * Keeps the saved state of content by key, so content that leaves and comes back gets it again.
 */
interface SaveableStateHolder

/**
 * savedStates maps a content key to that content's saved values; a new holder starts with an empty
 * map unless restore supplies one.
 */
class SaveableStateHolderImpl(
    private val savedStates: MutableMap<Any, Map<String, List<Any?>>> = mutableMapOf()
) : SaveableStateHolder {

    /**
     * The registry of the enclosing composition, which saves this holder with the rest.
     */
    var parentSaveableStateRegistry: SaveableStateRegistry? = null

    companion object {
        /**
         * Saves the states by key; an empty holder saves nothing.
         */
        val Saver: Saver<SaveableStateHolderImpl, *> = Saver(
            save = { holder -> holder.savedStates.ifEmpty { null } },
            restore = { states -> SaveableStateHolderImpl(states) }
        )
    }
}
