/*
 * Builds a screen density from the display density and font scale, choosing a font scale
 * converter.
 */
package com.dranotro.proguardrepackagedclasses

import android.content.Context

internal fun createDensity(context: Context): ScreenDensity {
    val fontScale = context.resources.configuration.fontScale
    // Falls back to a linear mapping when non-linear scaling is off or forScale returns null.
    val converter = when {
        FontScalingFlags.isNonLinearScalingDisabled() -> LinearFontScaleMapping(fontScale)
        else -> FontScaleMappings.forScale(fontScale) ?: LinearFontScaleMapping(fontScale)
    }
    return ConverterDensity(context.resources.displayMetrics.density, fontScale, converter)
}
