package com.pelrira.resources.ui.theme.tools

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout

object ComposeUtils {
    /**
     * Composable that selects and renders between two slots depending on available width.
     *
     * The container measures [full] first and renders it if it fits into the incoming
     * maxWidth constraint. Preference is for [full]; if it doesn't fit, [compact] is
     * composed and used instead.
     *
     * Notes:
     * - We probe [full] with a loose-width constraint (minWidth = 0, maxWidth = Int.MAX_VALUE)
     *   so we know its natural width even if it would overflow otherwise.
     * - We keep the final height based on the chosen slot (we only choose width here).
     */
    @Composable
    fun ContentByWidth(
        modifier: Modifier = Modifier,
        full: @Composable () -> Unit,
        compact: @Composable () -> Unit
    ) {
        // The full slot is always subcomposed and measured, even when compact ends up drawn, so
        // both slots run on every narrow-width pass.
        SubcomposeLayout(modifier = modifier) { constraints ->
            // 1) Probe the natural width of the "full" slot without imposing the max limit.
            //    We temporarily relax the width limits so we can know the width even if it exceeds.
            val probeConstraints = constraints.copy(
                minWidth = 0,
                maxWidth = Int.MAX_VALUE
            )

            // Measure full once to grab its width.
            val fullPlaceable: Placeable? =
                subcompose("full") { full() }.firstOrNull()
                    ?.measure(probeConstraints)

            // If full emits nothing, its width becomes Int.MAX_VALUE, which never fits, so compact
            // is chosen.
            val fullWidth: Int = fullPlaceable?.width ?: Int.MAX_VALUE  // if not measurable, prefer compact

            // 2) Decide which slot to render.
            val chosenPlaceable: Placeable? = if (fullWidth <= constraints.maxWidth) {
                // If full fits, use the probe measurement
                fullPlaceable
            } else {
                // Otherwise, measure compact with the original constraints
                subcompose("compact") { compact() }.firstOrNull()?.measure(constraints)
            }

            // With no layout emitted by the chosen slot, the container collapses to 0×0.
            val finalW = chosenPlaceable?.width ?: 0
            val finalH = chosenPlaceable?.height ?: 0

            // Size comes only from the chosen placeable; the other slot takes no space and is not
            // placed.
            layout(finalW, finalH) {
                chosenPlaceable?.let { it.place(0, 0) }
            }
        }
    }
}
