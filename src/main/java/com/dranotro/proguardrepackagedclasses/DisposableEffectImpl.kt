/*
 * Ties an effect to the remember lifecycle: the effect runs when the object is remembered, and the
 * result it returns is disposed when the object is forgotten.
 */
package com.dranotro.proguardrepackagedclasses

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.RememberObserver

internal class DisposableEffectImpl(
    private val effect: DisposableEffectScope.() -> DisposableEffectResult
) : RememberObserver {
    private var handle: DisposableEffectResult? = null

    override fun onRemembered() {
        handle = InternalDisposableEffectScope.effect()
    }

    override fun onForgotten() {
        handle?.dispose()
        // Clearing the handle keeps a repeated onForgotten from disposing the same result twice.
        handle = null
    }

    override fun onAbandoned() {
    }
}
