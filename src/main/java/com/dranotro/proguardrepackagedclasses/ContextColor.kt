/*
 * Static entry points through JvmStatic, so Java code calls ContextColor.getColor(context, id)
 * without INSTANCE; results follow the context's theme.
 */
package com.dranotro.proguardrepackagedclasses

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Looks up colours and drawables for the context's current theme, through ContextCompat.
 */
object ContextColor {

    /**
     * May be null, because the result of ContextCompat.getDrawable is nullable.
     */
    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    @ColorInt
    @JvmStatic
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)
}
