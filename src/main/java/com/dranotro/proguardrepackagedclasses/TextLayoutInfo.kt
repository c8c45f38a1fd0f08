/*
 * Extends a text layout source with layout data, metrics and offsets.
 */
package com.dranotro.proguardrepackagedclasses

internal interface TextLayoutInfo: TextLayoutSource {
    val layout: TextLayoutData
    val metrics: TextMetrics
    val offsets: List<Int>
}
