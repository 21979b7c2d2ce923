/*
 * Wraps bottom bar content in a Surface whose reported height shrinks as the scroll behavior's
 * height offset falls, so dragging or scrolling can collapse the bar. Each measure pass stores the
 * full content height as the offset limit before sizing the layout.
 */
package com.pelrira.features.node_store.screens.author.tools

import androidx.compose.material3.BottomAppBarScrollBehavior
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ResizableBottomBar(
    modifier: Modifier = Modifier,
    scrollBehavior: BottomAppBarScrollBehavior,
    content: @Composable () -> Unit
) {
    Surface(
        modifier = modifier.dragModifier(scrollBehavior).layout { measurable, constraints ->
            val placeable = measurable.measure(constraints)

            // The limit is the negative full height, so the offset can reach far enough to hide
            // the whole bar.
            scrollBehavior.state.heightOffsetLimit = -placeable.height.toFloat()

            // For an 80px bar with offset -30, the layout is 50px tall; the clamp keeps the height
            // from going negative.
            val height = (placeable.height + scrollBehavior.state.heightOffset)
                .coerceAtLeast(0f)

            layout(placeable.width, height.roundToInt()) {
                // Content is placed at its full measured size at the top; only the reported layout
                // height shrinks.
                placeable.place(0, 0)
            }
        },
        content = { content() }
    )

}
