/*
 * Observer told about a computed state at start and at done.
 */
package com.dranotro.proguardrepackagedclasses

interface DerivedStateObserver {

    fun start(derivedState: ComputedState<*>)

    fun done(derivedState: ComputedState<*>)
}
