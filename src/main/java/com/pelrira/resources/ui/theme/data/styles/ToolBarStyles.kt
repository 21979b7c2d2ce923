package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Top bar styling. A null height leaves the bar at its own default height; the divider lambda can
 * be swapped for a custom underline.
 */
@Stable
data class ToolBarStyles(
    val height: Dp? = null,
    val titleStyle: TextStyle,
    val iconSize: Dp,
    val drawerPaddingStart: Dp,
    val drawerPaddingEnd: Dp,
    val dividerForceEnabled: Boolean = true,
    val dividerModifier: Modifier = Modifier,
    val dividerUnderline: @Composable () -> Unit = {
        HorizontalDivider()
    }
)
