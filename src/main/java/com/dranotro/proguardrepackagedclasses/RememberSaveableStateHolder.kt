/*
 * Returns one SaveableStateHolderImpl per call site, kept across recompositions and restored
 * through its Saver when saved state comes back.
 */
package com.dranotro.proguardrepackagedclasses

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.rememberSaveable

/**
 * Create and remember [SaveableStateHolder] using [rememberSaveable].
 */
@Composable
fun rememberSaveableStateHolder(): SaveableStateHolder {
    // The lambda runs only when there is nothing to restore, and then gives an empty holder.
    val holder = rememberSaveable(saver = SaveableStateHolderImpl.Saver) {
        SaveableStateHolderImpl()
    }
    // This is reassigned on every composition so the holder follows the current parent registry.
    holder.parentSaveableStateRegistry = LocalSaveableStateRegistry.current
    return holder
}
