/*
 * Models a full-screen ad's cache state as a closed set of three cases, so a when expression over
 * it needs no else branch. Loading and Loaded take their timestamp from Clock.now() unless a
 * timestamp is given.
 */
package com.dranotro.proguardrepackagedclasses

/**
 * Cache state of one full-screen ad. Empty: nothing cached and no request underway (after a
 * failed load or once a shown ad is consumed). Loading: a request started at timestamp. Loaded: an
 * ad that arrived at timestamp. Timestamps are Clock.now() nanoseconds.
 */
sealed class AdState<T> {

    class Empty<T> : AdState<T>()

    class Loading<T>(val timestamp: Long = Clock.now()) : AdState<T>()

    class Loaded<T>(val ad: T, val timestamp: Long = Clock.now()) : AdState<T>()
}
