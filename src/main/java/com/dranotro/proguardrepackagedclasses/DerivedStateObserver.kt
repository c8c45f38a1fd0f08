package com.dranotro.proguardrepackagedclasses

/**
 * Both callbacks receive a ComputedState of any value type.
 */
interface DerivedStateObserver {

    fun a(derivedState: ComputedState<*>)

    fun b(derivedState: ComputedState<*>)
}
