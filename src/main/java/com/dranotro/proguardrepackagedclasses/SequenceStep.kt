/*
 * A step runs once: the completed flag lets only the first completeStep call reach the listener.
 */
package com.dranotro.proguardrepackagedclasses

import android.content.Context

/**
 * One step of a UXSequence. start() shows the step (show(), which by default has nothing to show
 * and completes at once); the step ends with completeStep, once, which lets the sequence go on.
 */
open class SequenceStep(@JvmField protected val host: StepHost) {

    private var onComplete: ((SequenceStep) -> Unit)? = null
    private var completed = false

    fun getContext(): Context = host.getContext()

    /**
     * Set the listener before start(): the default show() completes inside start(), so a listener
     * set afterward never hears it.
     */
    internal fun setOnCompleteListener(listener: ((SequenceStep) -> Unit)?) {
        onComplete = listener
    }

    open fun start() {
        show()
    }

    protected open fun show() {
        completeStep(host)
    }

    /**
     * Drops whatever the step shows; a cancelled step does not complete.
     */
    open fun cancel() {
        // With the listener cleared, a later completeStep marks the step completed but notifies no
        // one.
        onComplete = null
    }

    protected fun completeStep(host: StepHost) {
        if (!completed) {
            completed = true
            onComplete?.invoke(this)
        }
    }
}
