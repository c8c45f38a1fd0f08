/*
 * Declares a marker type with no members that implements Marker.
 */
package com.dranotro.proguardrepackagedclasses

internal class StateMarker : Marker
