package com.dranotro.proguardrepackagedclasses

import androidx.compose.runtime.DisposableEffectScope

/**
 * The one scope every disposable effect runs in; it holds no state.
 */
internal val InternalDisposableEffectScope = DisposableEffectScope()
