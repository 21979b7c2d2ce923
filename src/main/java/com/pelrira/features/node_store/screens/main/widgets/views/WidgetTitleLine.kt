/*
 * Draws a full-width section header: the title in bold uppercase on a tertiary-container
 * background, with a thin divider following it on the same row. The caller's modifier is applied
 * first, so any padding or size it sets combines with the full width and background added here.
 */
package com.pelrira.features.node_store.screens.main.widgets.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.pelrira.resources.ui.theme.UI

@Composable
fun WidgetTitleLine(
    modifier: Modifier = Modifier,
    title: String,
) {
    // The background is applied after fillMaxWidth, so the color covers the whole width and not
    // just the row's content.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.tertiaryContainer),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only top padding is added, so the text and divider sit against the header's bottom and
        // left edges.
        Row(
            modifier = Modifier
                .padding(top = UI.styles.paddings.large),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title is uppercased when drawn, so callers may pass any case; for example
            // "Price" shows as "PRICE".
            Text(
                text = title.uppercase(),
                style = MaterialTheme.typography.labelMedium,
                color = UI.materialColors.tertiary,
                fontWeight = FontWeight.Bold
            )
            Spacer(
                modifier = Modifier.width(UI.styles.paddings.small)
            )
            // Placed last in the row, the divider takes the width left after the text and spacer.
            HorizontalDivider(
                color = MaterialTheme.colorScheme.tertiary
            )
        }
    }
}
