/*
 * Places a horizontally centered gallery indicator and a right-aligned action panel, always at the
 * full incoming max width. The panel shares a row with the indicator only if its max intrinsic
 * width fits right of the indicator. Otherwise it is stacked below the indicator.
 */
package com.pelrira.features.node_store.screens.product_info.views

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

internal object GalleryIndicatorMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // With minWidth cleared, a tight width constraint from fillMaxWidth cannot stretch the
        // indicator and spoil the centering.
        val galleryIndicator =
            measurables[0].measure(
                constraints.copy(minWidth = 0),
            )

        // Read before measuring, since a Measurable may be measured only once per pass.
        val actionPanelIntrinsicWidth = measurables[1].maxIntrinsicWidth(constraints.maxHeight)
        val actionPanelIntrinsicMaxWidth = constraints.maxWidth / 2

        // The action panel sits beside the centered indicator only if it fits into the right half
        val actionPanelPlaceablePlacedSideBySide =
            actionPanelIntrinsicWidth <=
                actionPanelIntrinsicMaxWidth -
                galleryIndicator.width / 2

        val actionPanel =
            measurables[1].measure(
                constraints.copy(
                    minWidth = 0,
                    maxWidth =
                        if (actionPanelPlaceablePlacedSideBySide) {
                            // Example: with maxWidth 400 and an indicator 80 wide, the cap is 200
                            // - 40 = 160, so a panel wanting 150 sits beside the indicator and one
                            // wanting 170 is stacked.
                            actionPanelIntrinsicMaxWidth - galleryIndicator.width / 2
                        } else {
                            constraints.maxWidth
                        },
                ),
            )

        // Side by side, the taller child sets the height; stacked, the two heights add up.
        val height =
            if (actionPanelPlaceablePlacedSideBySide) {
                maxOf(galleryIndicator.height, actionPanel.height)
            } else {
                galleryIndicator.height + actionPanel.height
            }

        val width = constraints.maxWidth
        return layout(
            width,
            height,
        ) {
            if (actionPanelPlaceablePlacedSideBySide) {
                // The indicator is centered both ways in the row, and the panel is top-aligned.
                galleryIndicator.placeRelative((width - galleryIndicator.width) / 2, (height - galleryIndicator.height) / 2)
                actionPanel.placeRelative(width - actionPanel.width, 0)
            } else {
                galleryIndicator.placeRelative((width - galleryIndicator.width) / 2, 0)
                // placeRelative mirrors x in right-to-left layouts.
                actionPanel.placeRelative(width - actionPanel.width, galleryIndicator.height)
            }
        }
    }
}
