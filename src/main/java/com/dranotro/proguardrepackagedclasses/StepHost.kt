/*
 * Because this is a single-method interface, a lambda that returns a Context can implement it.
 */
package com.dranotro.proguardrepackagedclasses

import android.content.Context

/**
 * What a SequenceStep runs in: it gives the step its context.
 */
fun interface StepHost {
    fun getContext(): Context
}
