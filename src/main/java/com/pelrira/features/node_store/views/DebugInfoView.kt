/*
 * Renders one labelled debug value as a single row: a bold label followed by a tab, then the value
 * on one line that scrolls sideways instead of wrapping.
 */
package com.pelrira.features.node_store.views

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
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodySmall
        )
        // A null value shows as empty text, and maxLines 1 with Clip keeps long values on one line
        // while the horizontal scroll lets the user reach the clipped part.
        Text(
            text = value ?: "",
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            overflow = TextOverflow.Clip,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
