/*
 * Lets the user collapse or expand a bottom app bar by dragging it vertically, feeding each drag
 * delta into the scroll behavior's height offset and handing the release velocity to
 * settleAppBarBottom when the drag ends.
 */
package com.pelrira.features.node_store.screens.author.tools

import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.material3.BottomAppBarScrollBehavior
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Modifier.dragModifier(
    scrollBehavior: BottomAppBarScrollBehavior
): Modifier {
    // A pinned behavior gets no drag handling, so the modifier chain is returned unchanged.
    if (scrollBehavior.isPinned) {
        return this
    }
    // Subtracting the delta means a downward drag (positive delta) lowers the offset; for example,
    // offset 0 with delta 10 becomes -10, shrinking the bar.
    val draggableState = rememberDraggableState { delta -> scrollBehavior.state.heightOffset -= delta }

    return this.draggable(
        state = draggableState,
        orientation = Orientation.Vertical,
        onDragStopped = { velocity ->
            settleAppBarBottom(
                scrollBehavior.state, velocity, scrollBehavior.flingAnimationSpec, scrollBehavior.snapAnimationSpec
            )
        }
    )
}
