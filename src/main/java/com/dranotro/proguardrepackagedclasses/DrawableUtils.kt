/*
 * Extends Context to load a drawable resource and return it tinted with the color from a color
 * resource.
 */
package com.dranotro.proguardrepackagedclasses

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat

fun Context.getTintedDrawable(@DrawableRes drawableResId: Int, @ColorRes tintColorResId: Int): Drawable {
    // requireNotNull throws IllegalArgumentException if the lookup yields null, so callers always
    // get a non-null drawable.
    val drawable = requireNotNull(ContextColor.getDrawable(this, drawableResId))
    // Tint a wrapped copy of the drawable.
    return DrawableCompat.wrap(drawable).also { d ->
        DrawableCompat.setTint(d, ContextColor.getColor(this, tintColorResId))
    }
}
