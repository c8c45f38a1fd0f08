package com.dranotro.proguardrepackagedclasses

/**
 * The size range a child may take: widths from minWidth to maxWidth, heights from minHeight to
 * maxHeight. Int.MAX_VALUE as a maximum means unbounded.
 */
class Constraints(
    val minWidth: Int = 0,
    val maxWidth: Int = Int.MAX_VALUE,
    val minHeight: Int = 0,
    val maxHeight: Int = Int.MAX_VALUE,
) {
    /**
     * Clamps width into minWidth..maxWidth.
     */
    fun constrainWidth(width: Int): Int = width.coerceIn(minWidth, maxWidth)

    /**
     * Clamps height into minHeight..maxHeight.
     */
    fun constrainHeight(height: Int): Int = height.coerceIn(minHeight, maxHeight)
}
