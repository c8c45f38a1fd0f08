/*
 * Minimal measure-and-place contracts. A measure policy receives its children as Measurables,
 * measures each one into a Placeable under the given Constraints, and returns its own size and a
 * placement block through MeasureScope.layout. The placement block takes a PlacementScope as its
 * receiver, which is where placeRelativeWithLayer becomes available.
 */
package com.dranotro.proguardrepackagedclasses

/**
 * A node of the layout tree. Only the base for measure policies without intrinsics is needed here.
 */
internal class LayoutNode {

    /**
     * A measure policy that cannot answer intrinsic size queries; [error] is the message a
     * caller gets when it asks for one.
     */
    abstract class NoIntrinsicsMeasurePolicy(val error: String) {
        /**
         * Runs with MeasureScope as its receiver, so the body can call layout directly to build
         * the result it must return.
         */
        abstract fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult
    }
}

/**
 * The receiver of a measure block: it turns a size and a placement block into a result.
 */
interface MeasureScope {
    fun layout(width: Int, height: Int, placementBlock: Placeable.PlacementScope.() -> Unit): MeasureResult
}

/**
 * A child that can be measured once under the given constraints.
 */
interface Measurable {
    fun measure(constraints: Constraints): Placeable
}

/**
 * The outcome of measuring a layout.
 */
interface MeasureResult

/**
 * A measured child: its size, placed through a [PlacementScope].
 */
abstract class Placeable {
    /**
     * These sizes are set by measure, and the parent reads them to work out its own size and where
     * each child goes.
     */
    abstract val width: Int
    abstract val height: Int

    abstract class PlacementScope {
        /**
         * Places the child at (x, y), mirrored in right-to-left layouts, on its own layer.
         */
        abstract fun Placeable.placeRelativeWithLayer(x: Int, y: Int)
    }
}
