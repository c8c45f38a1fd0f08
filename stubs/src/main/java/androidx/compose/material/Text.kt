/*
 * Stand-in for androidx.compose.material's Text (compose material is not served): text in the
 * surrounding text style, in the given colour, else the content colour.
 */
package androidx.compose.material

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
) {
    // Unlike the library, the style's colour and the content alpha play no part.
    val textColor = if (color == Color.Unspecified) LocalContentColor.current else color
    BasicText(text = text, modifier = modifier, style = LocalTextStyle.current.merge(TextStyle(color = textColor, fontSize = fontSize)))
}
