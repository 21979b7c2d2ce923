/*
 * Sizes product chips to fill the window's row: rememberChipCalculator keeps a ChipCalculator in
 * Compose state, rebuilt when window info or density change. calcSize works in pixels, finds how
 * many minimum-width chips fit, then steps the width up to leave the least leftover space,
 * returning dp values.
 */
package com.pelrira.features.node_store.screens.book_info.tools

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.unit.Density
import com.pelrira.resources.ui.theme.UI
import kotlin.math.roundToInt

@Composable
internal fun rememberChipCalculator(
    windowInfo: WindowInfo,
    density: Density,
) = remember(windowInfo, density) {
    mutableStateOf(value = ChipCalculator(windowInfo, density))
}

internal class ChipCalculator(private val windowInfo: WindowInfo, private val density: Density) {

    @Composable
    fun calcSize(content: Int): ProductChipsSize {
        val spaceBy = UI.styles.paddings.layout.contentGapPortrait
        val padding = UI.styles.paddings.layout.screenEdgePortrait
        val sizes = UI.styles.sizes.productChip

        val windowWidth = windowInfo.containerSize.width.toFloat()
        // Usable row width in pixels, after the screen-edge padding on both sides.
        val itemsRowW = with(density) { windowWidth - (padding.toPx() * 2) }

        val minWidth = with(density) { sizes.minWidth.toPx().roundToInt() }
        val maxWidth =  with(density) { sizes.maxWidth.toPx().roundToInt() }
        val spaceByPx = with(density) { spaceBy.toPx() }
        // Counts chip widths only; the gap check below may lower it by one.
        val minContentSize = (itemsRowW / minWidth).toInt()

        // How many minimum-width chips fit in the row, including the gaps between them
        val fitContent =
            if (minWidth * minContentSize + spaceByPx * (minContentSize - 1) <= itemsRowW) minContentSize
            else minContentSize - 1
        // Caps the count at the number of items to show.
        val chipCount = if (fitContent < content) fitContent else content

        var width = minWidth
        var targetPadding = 0
        var currentPadding = itemsRowW

        // Pick the chip width that leaves the smallest positive leftover space in the row
        for (chipWidth in minWidth..maxWidth step 10) {
            val spaces = spaceByPx * (chipCount - 1)
            val newPadding = itemsRowW - (chipCount * chipWidth + spaces)

            // Only strictly positive leftover is accepted; if no width qualifies, minWidth and
            // zero extra spacing remain.
            if (newPadding > 0 && newPadding < currentPadding) {
                // Example: with a 1000px row, 3 chips and 16px gaps (32px total), width 310 leaves
                // 38px, which is below 64, so each gap widens by 13px.
                targetPadding = if (newPadding < spaces * 2) (newPadding / chipCount).roundToInt() else 0
                width = chipWidth
                currentPadding = newPadding
            }
        }

        return ProductChipsSize(
            width = with(density) { width.toDp() },
            height = sizes.height,
            spaceBy = spaceBy + with(density) { targetPadding.toDp() }
        )
    }
}
