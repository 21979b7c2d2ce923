package com.pelrira.features.bookshelves.menu.tools

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.UI

@Composable
fun rememberChipCalculator(maxWidth: Dp, density: Density) = remember(maxWidth, density) {
    mutableStateOf(ChipCalculator(density))
}

/**
 * Sizes the chips of a menu row: the row spans the width between the screen edges, and its chips
 * share it equally with the small gap between them.
 */
class ChipCalculator(private val density: Density) {

    @Composable
    fun calcSize(maxWidth: Dp, count: Int): Dp {
        if (count <= 0) return 0.dp
        val row = maxWidth - UI.paddings.layout.screenEdgePortrait * 2 - UI.paddings.extraSmall * (count - 1)
        // Rounded down to whole pixels, so the chips never overflow the row.
        return with(density) { (row / count).toPx().toInt().coerceAtLeast(0).toDp() }
    }
}
