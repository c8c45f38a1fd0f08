package com.dranotro.proguardrepackagedclasses

/**
 * A composition that a host can hand out; the host adds the members that drive it.
 */
interface CompositionHandle
