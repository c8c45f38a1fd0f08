/*
 * Sizes the box to its largest child, clamped into the incoming constraints, and places children
 * in list order so later ones are placed over earlier ones. Intrinsic measurement is left to the
 * no-intrinsics base class, which is given a message for that case.
 */
package com.dranotro.proguardrepackagedclasses

import kotlin.math.max

/**
 * Measures every child with the incoming constraints and stacks them at the top-left corner.
 */
internal object BoxMeasurePolicy : LayoutNode.NoIntrinsicsMeasurePolicy("Undefined intrinsics block and it is required") {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // With no children the box takes the smallest size allowed, e.g. minWidth 0 and minHeight
        // 0 give an empty 0x0 layout.
        if (measurables.isEmpty()) {
            return layout(constraints.minWidth, constraints.minHeight) {}
        }
        if (measurables.size == 1) {
            val placeable = measurables[0].measure(constraints)
            val boxWidth = constraints.constrainWidth(placeable.width)
            val boxHeight = constraints.constrainHeight(placeable.height)
            return layout(boxWidth, boxHeight) {
                placeable.placeRelativeWithLayer(0, 0)
            }
        }
        val placeables = ArrayList<Placeable>(measurables.size)
        for (i in 0 until measurables.size) {
            placeables.add(measurables[i].measure(constraints))
        }
        // Children of 100x40 and 60x80 give 100x80; with maxWidth 90 the clamp below turns that
        // into 90x80.
        var boxWidth = 0
        var boxHeight = 0
        for (i in 0 until placeables.size) {
            val placeable = placeables[i]
            boxWidth = max(placeable.width, boxWidth)
            boxHeight = max(placeable.height, boxHeight)
        }
        boxWidth = constraints.constrainWidth(boxWidth)
        boxHeight = constraints.constrainHeight(boxHeight)
        return layout(boxWidth, boxHeight) {
            for (placeable in placeables) {
                placeable.placeRelativeWithLayer(0, 0)
            }
        }
    }
}
