/*
 * Merges platform text styles and resolves abstract text directions against a layout direction. It
 * also rebuilds a TextStyle with its span and paragraph styles resolved.
 */
package com.dranotro.proguardrepackagedclasses

fun mergePlatformStyles(
    platformSpanStyle: PlatformSpanStyle?,
    platformParagraphStyle: PlatformParagraphStyle?
): PlatformTextStyle? {
    return mergePlatformStylesOrNull(platformSpanStyle, platformParagraphStyle)
}

private fun mergePlatformStylesOrNull(
    platformSpanStyle: PlatformSpanStyle?,
    platformParagraphStyle: PlatformParagraphStyle?
): PlatformTextStyle? {
    return when {
        // Without a paragraph style the result is null, even if a span style is given.
        platformParagraphStyle == null -> null
        else -> PlatformStyleMerger.merge(
            platformSpanStyle,
            platformParagraphStyle
        )
    }
}

/**
 * platformStyle is carried over unchanged; only the span and paragraph styles are resolved.
 */
fun withLayoutDirection(style: TextStyle, direction: LayoutDirection) = TextStyle(
    spanStyle = resolveSpanStyle(style.spanStyle),
    paragraphStyle = resolveParagraphStyle(style.paragraphStyle, direction),
    platformStyle = style.platformStyle
)

/**
 * Only Content and ContentOrRtlOrLtr depend on the layout. E.g. Content with Rtl gives
 * ContentOrRtl, and ContentOrRtlOrLtr with Ltr gives Ltr; any other direction is returned as is.
 */
fun resolveTextDirection(layoutDirection: LayoutDirection, textDirection: TextDirection) =
    with(TextDirection) {
        when {
            textDirection == Content -> when (layoutDirection) {
                LayoutDirection.Ltr -> ContentOrLtr
                LayoutDirection.Rtl -> ContentOrRtl
            }

            textDirection == ContentOrRtlOrLtr -> when (layoutDirection) {
                LayoutDirection.Ltr -> Ltr
                LayoutDirection.Rtl -> Rtl
            }

            else -> textDirection
        }
    }
