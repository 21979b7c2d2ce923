/*
 * Shows each of the fifteen Material 3 typography styles from the current theme as a one-line
 * sample labelled with its own name, so the styles can be compared side by side. TypographyTab
 * reads the theme's Typography and passes each style, with a fixed row height, to TypText, which
 * draws the label.
 */
package com.cyvevo.reader.compose.tabs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.styles.LocalStyles

@Composable
internal fun TypographyTab() {
    Column(
        modifier = Modifier.padding(LocalStyles.current.paddings.medium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // apply is used only so that displayLarge and the other names resolve against the theme's
        // Typography; its return value is ignored.
        MaterialTheme.typography.apply {
            // Row heights step down by group: 75dp for display, 45dp for headline, 30dp for title,
            // and 20dp for both body and label. These heights do not depend on each style's font
            // size.
            TypText(text = "Display Large", style = displayLarge, height = 75.dp)
            TypText(text = "Display Medium", style = displayMedium, height = 75.dp)
            TypText(text = "Display Small", style = displaySmall, height = 75.dp)
            TypText(text = "Headline Large", style = headlineLarge, height = 45.dp)
            TypText(text = "Headline Medium", style = headlineMedium, height = 45.dp)
            TypText(text = "Headline Small", style = headlineSmall, height = 45.dp)
            TypText(text = "Title Large", style = titleLarge, height = 30.dp)
            TypText(text = "Title Medium", style = titleMedium, height = 30.dp)
            TypText(text = "Title Small", style = titleSmall, height = 30.dp)
            TypText(text = "Body Large", style = bodyLarge, height = 20.dp)
            TypText(text = "Body Medium", style = bodyMedium, height = 20.dp)
            TypText(text = "Body Small", style = bodySmall, height = 20.dp)
            TypText(text = "Label Large", style = labelLarge, height = 20.dp)
            TypText(text = "Label Medium", style = labelMedium, height = 20.dp)
            TypText(text = "Label Small", style = labelSmall, height = 20.dp)
        }
    }
}

/**
 * Each sample gets a fixed height from the caller.
 */
@Composable
private fun TypText(text: String, style: TextStyle, height: Dp) {
    // Setting softWrap to false and maxLines to 1 keeps every sample on one line, and Ellipsis
    // cuts off text that is wider than the column.
    Text(
        text = text,
        modifier = Modifier.height(height),
        style = style,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1
    )
}
