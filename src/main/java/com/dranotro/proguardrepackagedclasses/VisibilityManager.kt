/*
 * Holds the flag in a BehaviorRelay, so readers get the latest value synchronously and new
 * subscribers get it replayed.
 */
package com.dranotro.proguardrepackagedclasses

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

/**
 * App-wide flag telling whether one of the app's screens is in front. Activities set it when they
 * gain window focus and clear it when they pause; it starts cleared.
 */
class VisibilityManager {

    private val visibilitySubject: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    fun setActive(active: Boolean) {
        visibilitySubject.accept(active)
    }

    /**
     * The relay is created with a default value, so its value is never null and this never throws.
     */
    fun isVisible(): Boolean = requireNotNull(visibilitySubject.value)

    /**
     * Emits the current value on subscription, then each change.
     */
    fun observeVisibility(): Observable<Boolean> = visibilitySubject.distinctUntilChanged()
}
