/*
 * Draws a full-width secondary menu row from a drawable icon and a title on a low surface
 * container, with an optional bottom divider drawn inside the same surface.
 */
package com.pelrira.features.bookshelves.menu.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.pelrira.resources.ui.theme.UI

/**
 * The caller's modifier is applied first and fillMaxWidth is then added to it. The icon id is
 * loaded with ImageVector.vectorResource, so it must point to a vector drawable.
 */
@Composable
fun SecondaryMenuChip(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    title: String,
    shape: Shape = UI.styles.cornerShape.sharp,
    addDivider: Boolean = false,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = shape,
        color = UI.materialColors.surfaceContainerLow,
    ) {
        // The Box fills the Surface so that the divider can align to its bottom edge, while
        // TopStart keeps the Row pinned at the top.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The row height is fixed by chipSecondaryHeight, and only start padding is added, so
            // the chip's height does not change with the text.
            Row(
                modifier = Modifier
                    .height(UI.styles.menu.chipSecondaryHeight)
                    .padding(start = UI.paddings.medium),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Padding comes after size, so the end gap sits inside the chipSecondaryIconHeight
                // box and the glyph is drawn narrower than that size. The title is reused as the
                // content description.
                Icon(
                    imageVector = ImageVector.vectorResource(id = icon),
                    contentDescription = title,
                    modifier = Modifier
                        .size(UI.styles.menu.chipSecondaryIconHeight)
                        .padding(end = UI.paddings.micro),
                    tint = UI.materialColors.onSurfaceVariant,
                )
                Text(
                    text = title,
                    modifier = Modifier,
                    color = UI.materialColors.onSurfaceVariant,
                    style = UI.typography.labelMedium,
                )
            }

            // When addDivider is false, nothing is drawn below the row.
            if (addDivider) {
                // The divider is 1.dp tall, inset by screenEdgePortrait on both sides, and placed
                // at the Box's bottom center.
                HorizontalDivider(
                    modifier = Modifier
                        .height(1.dp)
                        .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
                        .align(Alignment.BottomCenter),
                    color = UI.materialColors.outlineVariant,
                )
            }
        }
    }
}
