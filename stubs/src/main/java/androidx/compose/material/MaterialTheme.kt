/*
 * Stand-in for androidx.compose.material (not served): MaterialTheme and the colours it carries,
 * with only the members the app calls, built on compose foundation and ui. No typography or shapes.
 */
package androidx.compose.material

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/**
 * The theme's colours; only the ones the stand-in's components use.
 */
class Colors(
    val primary: Color,
    val onPrimary: Color,
    val background: Color,
    val onBackground: Color,
    val isLight: Boolean,
) {
    fun copy(
        primary: Color = this.primary,
        onPrimary: Color = this.onPrimary,
        background: Color = this.background,
        onBackground: Color = this.onBackground,
        isLight: Boolean = this.isLight,
    ): Colors = Colors(primary, onPrimary, background, onBackground, isLight)
}

fun lightColors(
    primary: Color = Color(0xFF6200EE),
    onPrimary: Color = Color.White,
    background: Color = Color.White,
    onBackground: Color = Color.Black,
): Colors = Colors(primary, onPrimary, background, onBackground, true)

fun darkColors(
    primary: Color = Color(0xFFBB86FC),
    onPrimary: Color = Color.Black,
    background: Color = Color(0xFF121212),
    onBackground: Color = Color.White,
): Colors = Colors(primary, onPrimary, background, onBackground, false)

internal val LocalColors = staticCompositionLocalOf { lightColors() }

/**
 * The colour of text and icons; set by the containers that draw a background.
 */
internal val LocalContentColor = staticCompositionLocalOf { Color.Black }

/**
 * The style of text; set by the containers whose text has a style of its own (the top bar's title).
 */
internal val LocalTextStyle = staticCompositionLocalOf { TextStyle(fontSize = 16.sp) }

@Composable
fun MaterialTheme(
    colors: Colors = MaterialTheme.colors,
    content: @Composable () -> Unit,
) {
    // Only the colours are provided; the library's MaterialTheme also sets its body1 text style
    // for the content below it.
    CompositionLocalProvider(LocalColors provides colors, content = content)
}

object MaterialTheme {
    val colors: Colors
        @Composable
        @ReadOnlyComposable
        get() = LocalColors.current
}
