/*
 * Wraps a locale-specific word BreakIterator over a slice of the text.
 */
package com.dranotro.proguardrepackagedclasses

import java.text.BreakIterator
import java.text.StringCharacterIterator
import java.util.Locale

/**
 * Finds word boundaries in text[start, end) by the rules of [locale].
 */
class WordBoundaryIterator(text: CharSequence, start: Int, end: Int, locale: Locale) {
    private val iterator: BreakIterator = BreakIterator.getWordInstance(locale).apply {
        // The iterator starts at start; bounds outside the text throw IllegalArgumentException.
        setText(StringCharacterIterator(text.toString(), start, end, start))
    }
}
