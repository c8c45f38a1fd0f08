/*
 * Returns the String itself when bold is false. Otherwise it copies the text into a
 * SpannableString with one bold StyleSpan over its full length.
 */
package com.dranotro.proguardrepackagedclasses

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

/**
 * Text for a list row: the text itself, in bold when asked.
 */
object TextFormatter {

    @JvmStatic
    fun format(text: String, bold: Boolean): CharSequence {
        if (!bold) {
            return text
        }
        return SpannableString(text).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
