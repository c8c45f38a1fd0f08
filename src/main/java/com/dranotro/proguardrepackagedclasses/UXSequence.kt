/*
 * Runs the steps strictly one at a time: each step's completion listener advances the index and
 * starts the next step, and running past the end invokes the sequence's own listener. A cancelled
 * flag, checked on every advance, keeps a late step completion from moving the sequence on.
 */
package com.dranotro.proguardrepackagedclasses

import android.content.Context

/**
 * Steps shown one after another (a rating prompt, for example); when the last one completes, the
 * completion listener runs. A sequence with no steps completes as soon as it starts. cancel()
 * stops the current step, and the listener does not run.
 */
class UXSequence(private val context: Context) : StepHost {

    private val steps = ArrayList<SequenceStep>()
    /**
     * -1 means no step has started yet.
     */
    private var current = -1
    private var onComplete: (() -> Unit)? = null
    private var cancelled = false

    override fun getContext(): Context = context

    fun addStep(step: SequenceStep) {
        steps.add(step)
    }

    fun setOnCompleteListener(listener: () -> Unit) {
        onComplete = listener
    }

    fun start() {
        cancelled = false
        current = -1
        next()
    }

    fun cancel() {
        cancelled = true
        steps.getOrNull(current)?.cancel()
    }

    private fun next() {
        if (cancelled) return
        current++
        val step = steps.getOrNull(current)
        if (step == null) {
            onComplete?.invoke()
        } else {
            step.setOnCompleteListener { next() }
            step.start()
        }
    }
}
