/*
 * Wraps a locale-aware word boundary iterator spanning the whole given text.
 */
package com.dranotro.proguardrepackagedclasses

import java.util.Locale

class LocalizedTextSegmenter(locale: Locale, text: CharSequence) {
    private val segmenter: WordBoundaryIterator = WordBoundaryIterator(text, 0, text.length, locale)
}
