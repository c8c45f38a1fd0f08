package com.dranotro.proguardrepackagedclasses

import androidx.compose.runtime.State

/**
 * A state whose value is computed from other states.
 */
interface ComputedState<T> : State<T>
