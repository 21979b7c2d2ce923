/*
 * Shows one labelled debug value on a single row: the name in bold, followed by a colon and a tab,
 * then the value. A null value is shown as empty text.
 */
package com.pelrira.features.node_store.views.widgets.views

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun DebugInfoView(name: String, value: String?) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "$name:\t",
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.Bold
        )
        // Kept to one clipped line, and horizontal scroll lets a long value be read by dragging
        // instead of wrapping.
        Text(
            text = value ?: "",
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            overflow = TextOverflow.Clip,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
