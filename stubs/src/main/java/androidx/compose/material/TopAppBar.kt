/*
 * Stand-in for androidx.compose.material's TopAppBar (compose material is not served): a bar in
 * the theme's primary colour with the navigation icon and the title, in its onPrimary colour; the
 * title in 20sp medium.
 */
package androidx.compose.material

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun TopAppBar(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable (() -> Unit)? = null,
    backgroundColor: Color = MaterialTheme.colors.primary,
    contentColor: Color = MaterialTheme.colors.onPrimary,
) {
    // The library uses the theme's h6 for titles, which adds letter spacing to this.
    CompositionLocalProvider(
        LocalContentColor provides contentColor,
        LocalTextStyle provides TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Medium),
    ) {
        // No shadow here; the library's bar has 4dp elevation and an actions slot.
        Row(
            modifier.fillMaxWidth().height(56.dp).background(backgroundColor).padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (navigationIcon != null) {
                navigationIcon()
                Box(Modifier.width(20.dp))
            } else {
                Box(Modifier.width(12.dp))
            }
            Box(Modifier.weight(1f)) {
                title()
            }
        }
    }
}
