/*
 * Renders a two-icon toggle, with the tile view first and the list view second, inside one
 * bordered, rounded row. A tap anywhere on the row passes position.toggle() to the callback and
 * changes nothing locally, so the caller must pass the new position back in for the highlight to
 * move. The selected icon gets an onSurface fill with an onPrimary tint, and the other icon gets
 * the reverse.
 */
package com.pelrira.features.bookshelves.bookshelf.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.pelrira.resources.ui.R
import com.pelrira.resources.ui.theme.UI

@Composable
fun IconSwitch(modifier: Modifier, position: Position, onPositionChange: (Position) -> Unit) {
    // Clip follows border and background, so it bounds the click ripple and the icons drawn after
    // it.
    Row(
        modifier = modifier
            .border(
                width = UI.styles.border.thin,
                color = UI.materialColors.outlineVariant,
                shape = UI.styles.cornerShape.rounded
            )
            .background(UI.materialColors.background)
            .clip(UI.styles.cornerShape.rounded)
            .clickable {
                onPositionChange(position.toggle())
            }
    ) {
        // This icon pads both horizontal sides while the second pads only its end, so one micro
        // step separates them.
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.tile_view_20),
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = UI.paddings.micro)
                .padding(vertical = UI.paddings.micro)
                .background(
                    if (position != Position.FIRST) UI.materialColors.onPrimary else UI.materialColors.onSurface,
                    UI.cornerShape.rounded,
                )
                .padding(UI.paddings.extraSmall),
            tint = if (position != Position.FIRST) UI.materialColors.onSurface else UI.materialColors.onPrimary
        )
        // This icon is filled whenever the position is not FIRST, but its tint switches to
        // onPrimary only for SECOND.
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.list_view_20),
            contentDescription = null,
            modifier = Modifier
                .padding(end = UI.paddings.micro)
                .padding(vertical = UI.paddings.micro)
                .background(
                    if (position == Position.FIRST) UI.materialColors.onPrimary else UI.materialColors.onSurface,
                    UI.cornerShape.rounded,
                )
                .padding(UI.paddings.extraSmall),
            tint = if (position != Position.SECOND) UI.materialColors.onSurface else UI.materialColors.onPrimary
        )
    }
}
