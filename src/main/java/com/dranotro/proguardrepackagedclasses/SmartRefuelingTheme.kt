/*
 * Wraps Compose content in a MaterialTheme that uses the stock light or dark palette, chosen by
 * the system dark setting. Only the primary colour is replaced, with colorPrimary taken from the
 * current context's theme.
 */
package com.dranotro.proguardrepackagedclasses

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.dranotro.smartrefueling.R

/**
 * The app's Compose theme. The primary colour is the one the activity's theme gives, so Compose
 * screens match the others; light or dark follows the system.
 */
@Composable
fun SmartRefuelingTheme(content: @Composable () -> Unit) {
    val theme = LocalContext.current.theme
    // The colour is resolved on every recomposition. If the theme leaves colorPrimary unset, the 0
    // returned becomes a fully transparent colour.
    val primary = Color(ThemeAttributes.resolveColor(theme, R.attr.colorPrimary))
    val colors = if (isSystemInDarkTheme()) darkColors(primary = primary) else lightColors(primary = primary)
    MaterialTheme(colors = colors, content = content)
}
