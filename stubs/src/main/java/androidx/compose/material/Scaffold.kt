/*
 * Stand-in for androidx.compose.material's Scaffold (compose material is not served): the top bar
 * over the content, on the theme's background; no other slots.
 */
package androidx.compose.material

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The content gets no padding: it is laid out below the top bar, not under it.
 */
@Composable
fun Scaffold(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    backgroundColor: Color = MaterialTheme.colors.background,
    content: @Composable (PaddingValues) -> Unit,
) {
    // Always onBackground, whatever backgroundColor is passed; the library picks the content
    // colour that matches the given background.
    val contentColor = MaterialTheme.colors.onBackground
    CompositionLocalProvider(LocalContentColor provides contentColor) {
        Column(modifier.fillMaxSize().background(backgroundColor)) {
            topBar()
            Box(Modifier.fillMaxWidth().weight(1f)) {
                content(PaddingValues(0.dp))
            }
        }
    }
}
