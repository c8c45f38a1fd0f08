package com.dranotro.proguardrepackagedclasses

/**
 * Something that has laid out text.
 */
internal interface TextLayoutSource

/**
 * The laid-out lines of a text.
 */
internal interface TextLayoutData

/**
 * Measurements of a laid-out text.
 */
internal interface TextMetrics
