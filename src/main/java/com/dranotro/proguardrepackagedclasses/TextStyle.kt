/*
 * Minimal text-style types: TextDirection constants, empty span and platform style classes, a
 * ParagraphStyle that carries only a direction, and a TextStyle that groups the three parts.
 * resolveParagraphStyle replaces the paragraph's direction with the one resolveTextDirection
 * computes from the layout direction. Span styles pass through unchanged.
 */
package com.dranotro.proguardrepackagedclasses

/**
 * The direction in which a layout runs.
 */
enum class LayoutDirection { Ltr, Rtl }

/**
 * The direction of a paragraph's text. The Content variants take it from the text itself, falling
 * back to the named direction. ContentOrRtlOrLtr leaves it unspecified, to be taken from the
 * layout.
 */
class TextDirection private constructor() {
    companion object {
        /**
         * Each constant is a separate instance with no fields and no equals override, so
         * comparison is by identity. The private constructor limits the set to these six.
         */
        val Ltr = TextDirection()
        val Rtl = TextDirection()
        val Content = TextDirection()
        val ContentOrLtr = TextDirection()
        val ContentOrRtl = TextDirection()
        val ContentOrRtlOrLtr = TextDirection()
    }
}

/**
 * Platform options for a span of text.
 */
class PlatformSpanStyle

/**
 * Platform options for a paragraph.
 */
class PlatformParagraphStyle

/**
 * Platform options for a text: the span part and the paragraph part.
 */
class PlatformTextStyle(val spanStyle: PlatformSpanStyle?, val paragraphStyle: PlatformParagraphStyle?)

/**
 * Pairs the two styles in a PlatformTextStyle without combining them. Here the paragraph part must
 * be non-null, although the result allows null.
 */
object PlatformStyleMerger {
    fun merge(spanStyle: PlatformSpanStyle?, paragraphStyle: PlatformParagraphStyle): PlatformTextStyle =
        PlatformTextStyle(spanStyle, paragraphStyle)
}

/**
 * Character-level styling.
 */
class SpanStyle

/**
 * Paragraph-level styling: the text direction.
 */
class ParagraphStyle(val textDirection: TextDirection = TextDirection.ContentOrRtlOrLtr)

class TextStyle(
    val spanStyle: SpanStyle,
    val paragraphStyle: ParagraphStyle,
    val platformStyle: PlatformTextStyle? = null
)

/**
 * A span style holds nothing left unspecified, so it resolves to itself.
 */
fun resolveSpanStyle(style: SpanStyle): SpanStyle = style

/**
 * Resolves the text direction against the layout direction.
 */
fun resolveParagraphStyle(style: ParagraphStyle, direction: LayoutDirection): ParagraphStyle =
    ParagraphStyle(textDirection = resolveTextDirection(direction, style.textDirection))
