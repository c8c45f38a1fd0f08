/*
 * Groups the density interface with the font scaling switch. FontScaleMappings caches one mapping
 * per font scale at or above its threshold, and ConverterDensity pairs a density with such a
 * mapping.
 */
package com.dranotro.proguardrepackagedclasses

/**
 * A screen's pixel density and the user's font scale.
 */
interface ScreenDensity {
    val density: Float
    val fontScale: Float
}

/**
 * Switches for font scaling.
 */
object FontScalingFlags {
    /**
     * When true, fonts are always scaled linearly.
     */
    @Volatile
    var disableNonLinearScaling: Boolean = false

    fun isNonLinearScalingDisabled(): Boolean = disableNonLinearScaling
}

/**
 * Maps font sizes by multiplying them by [fontScale].
 */
class LinearFontScaleMapping(val fontScale: Float)

/**
 * Mappings per font scale. Scales below [MIN_NON_LINEAR_SCALE] have none, so callers fall back
 * to their own linear mapping.
 */
object FontScaleMappings {
    private const val MIN_NON_LINEAR_SCALE = 1.03f

    private val mappings = HashMap<Float, LinearFontScaleMapping>()

    fun forScale(fontScale: Float): LinearFontScaleMapping? {
        // For example, 1.0f returns null, while 1.03f itself and 1.5f each get a mapping.
        if (fontScale < MIN_NON_LINEAR_SCALE) return null
        // The lock makes racing first calls for one scale share a single instance; keys are exact
        // floats, so 1.5f and 1.5000001f are cached apart.
        return synchronized(mappings) { mappings.getOrPut(fontScale) { LinearFontScaleMapping(fontScale) } }
    }
}

/**
 * A density whose font sizes go through [converter].
 */
class ConverterDensity(
    override val density: Float,
    override val fontScale: Float,
    val converter: LinearFontScaleMapping
) : ScreenDensity
