package com.dranotro.proguardrepackagedclasses

/**
 * A type that marks its implementers; it has no members.
 */
internal interface Marker
