/*
 * Hosts a TextView inside Compose. The factory builds it once with clickable links, and update
 * re-applies the theme's text colour and the parsed HTML each time the composable recomposes.
 */
package com.dranotro.smartrefueling

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat

/**
 * Shows an HTML text (headings, paragraphs, links) in a TextView; links open in the browser.
 */
@Composable
fun HTMLContent(html: String) {
    // Resolved during composition, where the theme can be read, and captured by update as a plain
    // ARGB int.
    val textColor = MaterialTheme.colors.onBackground.toArgb()
    AndroidView(
        factory = { context ->
            TextView(context).apply { movementMethod = LinkMovementMethod.getInstance() }
        },
        update = { textView ->
            textView.setTextColor(textColor)
            textView.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        },
    )
}
