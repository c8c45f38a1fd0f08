/*
 * Looks up a drawable through a theme attribute of the given context.
 */
package com.dranotro.proguardrepackagedclasses

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes

/**
 * Reads drawables from theme attributes.
 */
object DrawableAttributes {

    /**
     * The drawable the context's theme gives the attribute, or null when the theme does not set it.
     */
    @JvmStatic
    fun resolveDrawable(context: Context, @AttrRes attr: Int): Drawable? {
        val typedArray = context.obtainStyledAttributes(intArrayOf(attr))
        try {
            // Index 0 is the only attribute requested above.
            return typedArray.getDrawable(0)
        } finally {
            // Recycled in finally, so the TypedArray is released even if getDrawable throws.
            typedArray.recycle()
        }
    }
}
