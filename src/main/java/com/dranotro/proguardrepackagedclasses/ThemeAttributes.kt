/*
 * Reads one colour attribute through a one-element TypedArray, so index 0 is that attribute.
 */
package com.dranotro.proguardrepackagedclasses

import android.content.res.Resources
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * Reads colours from theme attributes.
 */
object ThemeAttributes {

    /**
     * The colour the theme gives the attribute, whether the attribute holds a colour or a colour
     * resource (a selector gives its default colour); 0 when the theme does not set it.
     */
    @JvmStatic
    @ColorInt
    fun resolveColor(theme: Resources.Theme, @AttrRes attr: Int): Int {
        val typedArray = theme.obtainStyledAttributes(intArrayOf(attr))
        try {
            return typedArray.getColor(0, 0)
        } finally {
            // The recycle runs in finally so the TypedArray is released even when getColor throws,
            // for example on a non-colour value.
            typedArray.recycle()
        }
    }
}
