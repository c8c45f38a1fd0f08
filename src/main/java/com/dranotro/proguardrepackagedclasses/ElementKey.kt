/*
 * Coroutine context key for a subtype element, matching itself or the root base key.
 */
package com.dranotro.proguardrepackagedclasses

import kotlin.coroutines.CoroutineContext

abstract class ElementKey<B : CoroutineContext.Element, E : B>(
        baseKey: CoroutineContext.Key<B>,
        private val safeCast: (element: CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {

    /**
     * Walks up nested ElementKeys, so chained keys share the first non-ElementKey base as root.
     */
    private val topKey: CoroutineContext.Key<*> = if (baseKey is ElementKey<*, *>) baseKey.topKey else baseKey

    fun matches(key: CoroutineContext.Key<*>): Boolean = key === this || topKey === key

    fun tryCast(element: CoroutineContext.Element): E? = safeCast(element)
}
