package com.dranotro.proguardrepackagedclasses

abstract class ElementKey<B : ExecutionContext.Element, E : B>(
        baseKey: ExecutionContext.Key<B>,
        private val safeCast: (element: ExecutionContext.Element) -> E?
) : ExecutionContext.Key<E> {

    /**
     * Nested element keys resolve to the first base that isn't an ElementKey, so matches compares
     * against that root.
     */
    private val topKey: ExecutionContext.Key<*> = if (baseKey is ElementKey<*, *>) baseKey.topKey else baseKey

    fun matches(key: ExecutionContext.Key<*>): Boolean = key === this || topKey === key

    fun tryCast(element: ExecutionContext.Element): E? = safeCast(element)
}
