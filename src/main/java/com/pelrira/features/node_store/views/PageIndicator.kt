/*
 * Draws a row of page dots in which only a sliding window of five is visible, and the dot at
 * currentIndex is stretched into a wider pill. PageIndicator keeps the window start in remembered
 * state, moves it during composition so currentIndex stays inside, and gives dots outside the
 * window zero size and zero spacing. PageIndicatorView animates color and width toward their
 * selected or unselected targets, then paints one rounded rectangle. Every animation uses the same
 * tween duration, so collapsing, spacing and stretching move together.
 */
package com.pelrira.features.node_store.views

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pelrira.resources.ui.theme.UI

@Composable
fun PageIndicator(
    count: Int,
    modifier: Modifier = Modifier,
    currentIndex: Int = 0,
    activeColor: Color = UI.materialColors.onSurfaceVariant.copy(alpha = UI.styles.opacity.opaque),
    inactiveColor: Color = UI.materialColors.onSurfaceVariant.copy(alpha = UI.styles.opacity.light),
    dotSize: Dp = UI.styles.border.massive,
    activeWidth: Dp = UI.paddings.layout.screenEdgePortrait,
    spacing: Dp = UI.paddings.extraSmall,
    animationDuration: Int = 500
) {
    // The end padding matches the start padding that each visible dot carries, so the row keeps
    // the same gap on both sides.
    Row(
        modifier = modifier.padding(end = spacing),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val visibleIndicators = 5
        // Remembered so the window keeps its position across recompositions. Without it, the
        // window would snap back to start 0 every time.
        val windowStart = remember { mutableIntStateOf(0) }
        val windowEnd = windowStart.intValue + visibleIndicators

        // Slide the visible window so the current index stays inside it
        if (currentIndex >= windowEnd) {
            // Moving forward puts the current index in the last slot. With window 0..4 and index
            // 5, start becomes 1, so dots 1..5 show.
            windowStart.intValue = currentIndex - visibleIndicators + 1
        } else if (currentIndex <= windowStart.intValue) {
            // Moving back leaves one dot before the current index: with start 3 and current index
            // 3, start becomes 2. Index 0 gives start 0.
            windowStart.intValue = (currentIndex - 1).coerceAtLeast(0)
        }

        repeat(count) { index ->
            val indicatorSize = if (windowStart.intValue <= index && index < windowStart.intValue + visibleIndicators) {
                dotSize
            } else {
                0.dp
            }
            // Hidden dots animate their spacing to zero, so collapsed dots leave no gap.
            val startSpacing by animateDpAsState(
                targetValue = if (indicatorSize != 0.dp) spacing else 0.dp,
                animationSpec = tween(animationDuration)
            )

            PageIndicatorView(
                modifier = Modifier.padding(start = startSpacing),
                selected = index == currentIndex,
                activeColor = activeColor,
                inactiveColor = inactiveColor,
                dotSize = indicatorSize,
                activeWidth = activeWidth,
                animationDuration = animationDuration
            )
        }
    }
}

@Composable
private fun PageIndicatorView(
    modifier: Modifier = Modifier,
    selected: Boolean,
    activeColor: Color,
    inactiveColor: Color,
    dotSize: Dp,
    activeWidth: Dp,
    animationDuration: Int
) {
    val color by animateColorAsState(
        targetValue = if (selected) activeColor else inactiveColor,
        animationSpec = tween(animationDuration)
    )
    // Only the width animates. The height follows dotSize at once.
    val width by animateDpAsState(
        targetValue = if (selected) activeWidth else dotSize,
        animationSpec = tween(animationDuration)
    )

    Canvas(
        modifier = modifier.size(width, dotSize)
    ) {
        // The corner radius equals the full height, so the short ends are drawn fully round.
        drawRoundRect(
            color = color,
            topLeft = Offset.Zero,
            size = Size(
                width = width.toPx(),
                height = dotSize.toPx()
            ),
            cornerRadius = CornerRadius(
                x = dotSize.toPx(),
                y = dotSize.toPx()
            )
        )
    }
}
