/*
 * Measures a page indicator, then a promo label, using the indicator's width to choose one row or
 * two stacked rows, and always reports the full maximum width.
 */
package com.pelrira.features.node_store.screens.product_info

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.math.max

// Places the label to the right of the centred page indicator when it fits, otherwise below it.
internal object ProductInfoLayoutPolicy : MeasurePolicy {

    /**
     * Expects the indicator first and the label second.
     */
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val pageIndicatorMeasurable = measurables[0]
        val promoLabelMeasurable = measurables[1]

        // Zero minWidth keeps the indicator at its natural width so it can be centred.
        val pageIndicatorConstraints = constraints.copy(minWidth = 0)
        val pageIndicatorPlaceable = pageIndicatorMeasurable.measure(pageIndicatorConstraints)

        // With maxWidth 400 and indicator width 100, the gap right of the indicator is 150, so a
        // label with max intrinsic width 120 goes beside it.
        val sideBySide = promoLabelMeasurable.maxIntrinsicWidth(constraints.maxHeight) <=
                (constraints.maxWidth / 2) - (pageIndicatorPlaceable.width / 2)

        // Side by side, the label is capped to that gap; stacked, it gets the full width.
        val promoLabelConstraints = constraints.copy(
            minWidth = 0,
            maxWidth = if (!sideBySide) constraints.maxWidth else (constraints.maxWidth / 2) - (pageIndicatorPlaceable.width / 2)
        )
        val promoLabelPlaceable = promoLabelMeasurable.measure(promoLabelConstraints)

        val height = if (sideBySide) max(pageIndicatorPlaceable.height, promoLabelPlaceable.height) else pageIndicatorPlaceable.height + promoLabelPlaceable.height

        return layout(constraints.maxWidth, height) {
            if (sideBySide) {
                // The indicator is centred vertically; the label is top-aligned at the right edge.
                pageIndicatorPlaceable.placeRelative((constraints.maxWidth - pageIndicatorPlaceable.width) / 2, (height - pageIndicatorPlaceable.height) / 2)
                promoLabelPlaceable.placeRelative(constraints.maxWidth - promoLabelPlaceable.width, 0)
            }
            else {
                pageIndicatorPlaceable.placeRelative((constraints.maxWidth - pageIndicatorPlaceable.width) / 2, 0)
                promoLabelPlaceable.placeRelative(constraints.maxWidth - promoLabelPlaceable.width, pageIndicatorPlaceable.height)
            }
        }
    }
}
