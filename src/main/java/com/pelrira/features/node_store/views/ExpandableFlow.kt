/*
 * Lays out a list in a flow row that starts collapsed to its first item and an overflow slot, and
 * the slot's callback expands it to every item.
 */
package com.pelrira.features.node_store.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

// Expandable Flow Layout
@Composable
fun <T> ExpandableFlow(
    modifier: Modifier = Modifier,
    values: List<T>,
    leading: (@Composable () -> Unit)?,
    overflowContent: @Composable (String, () -> Unit) -> Unit,
    content: @Composable (Int, T?) -> Unit
) {
    // Only ever set to true, so the row never collapses again.
    var expanded by remember { mutableStateOf(false) }
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center
    ) {
        leading?.invoke()

        if (expanded) {
            for ((index, value) in values.withIndex()) {
                content(index, value)
            }
        } else {
            // Empty values pass null here, and 4 values give the label " +3" while one or none
            // give an empty label.
            content(0, values.firstOrNull())

            // Show +N chip if lists are collapsed
            overflowContent(
                if (!expanded && values.size > 1) {
                    " +${values.size - 1}"
                } else "",
                { expanded = true },
            )
        }
    }
}
