/*
 * Chooses between two layouts by measuring the full one at its natural width and falling back to
 * the compact one when that width exceeds the space available.
 */
package com.pelrira.features.bookshelves.tools

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout

object ComposeUtils {
    // Shows the full content if it fits the available width, otherwise the compact one
    @Composable
    fun ContentByWidth(
        modifier: Modifier = Modifier,
        full: @Composable () -> Unit,
        compact: @Composable () -> Unit
    ) {
        SubcomposeLayout(modifier) { constraints ->
            val fullWidthConstraints = constraints.copy(minWidth = 0, maxWidth = Int.MAX_VALUE)
            val fullWidthMeasurable = subcompose("full") { full() }.firstOrNull()
            val fullPlaceable = fullWidthMeasurable?.measure(fullWidthConstraints)
            // If full emits nothing, its width counts as unbounded, so compact is tried.
            val fullWidth = fullPlaceable?.width ?: Int.MAX_VALUE
            // For example, full at 300 px with maxWidth 250 selects compact, which is measured
            // under the original constraints.
            val result = if (fullWidth <= constraints.maxWidth) {
                fullPlaceable
            } else {
                subcompose("compact") { compact() }.firstOrNull()?.measure(constraints)
            }

            // Only the first child of the chosen slot is placed; with no child, the layout has
            // zero size.
            result?.let {
                layout(it.width, it.height) {
                    it.place(0, 0)
                }
            } ?: layout(0, 0) {}
        }
    }
}
