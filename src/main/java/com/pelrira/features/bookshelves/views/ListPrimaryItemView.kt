/*
 * Builds a full-width list row with an optional leading icon, a title of up to two lines, and a
 * trailing action area. The public icon variant turns drawable resource ids into the leading and
 * trailing icons and passes them to the private layout composable. A tap on the row goes to the
 * row handler when one is given and otherwise to the action handler. A tap on the trailing area
 * always goes to the action handler.
 */
package com.pelrira.features.bookshelves.views

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.UI

/**
 * Lays out the row; the caller's modifier is applied to the inner icon-and-title row, not to the
 * outer full-width row.
 */
@Composable
private fun ListPrimaryItemView(
    modifier: Modifier = Modifier,
    onRowClick: (() -> Unit)? = null,
    icon: (@Composable () -> Unit)? = null,
    title: String,
    color: Color = Color.Unspecified,
    onClick: () -> Unit,
    trailing: @Composable BoxScope.() -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onRowClick?.invoke() ?: onClick() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the icon and title the space left after the trailing box, so a long title
        // wraps instead of pushing the action off the row.
        Row(
            modifier = modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            icon?.invoke()

            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                color = color,
                maxLines = 2,
            )
        }

        // This box has its own clickable, so it takes taps in the trailing area and calls onClick
        // even when onRowClick is set.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier.clickable { onClick() },
        ) {
            trailing()
        }
    }
}

@Composable
fun ListPrimaryItemIconView(
    modifier: Modifier = Modifier,
    onRowClick: (() -> Unit)? = null,
    @DrawableRes iconRes: Int? = null,
    labelTitle: String,
    color: Color = Color.Unspecified,
    @DrawableRes actionIconRes: Int? = null,
    onActionClick: () -> Unit,
) {
    ListPrimaryItemView(
        modifier = modifier,
        onRowClick = onRowClick,
        icon = {
            iconRes?.let {
                Box(
                    modifier = Modifier.padding(end = UI.paddings.small),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(id = iconRes),
                        contentDescription = "",
                        tint = UI.materialColors.onSurfaceVariant,
                    )
                }
            }
        },
        title = labelTitle,
        color = color,
        onClick = onActionClick,
        trailing = {
            val iconModifier = Modifier
                .padding(start = UI.paddings.small)
                .padding(vertical = UI.paddings.small)
                .padding(vertical = UI.paddings.small)
                .padding(end = UI.paddings.layout.screenEdgePortrait)

            if (actionIconRes == null) {
                // keep action button size
                Box(modifier = iconModifier.size(20.dp))
            } else {
                // Uses the same padding chain as the placeholder, so the action icon sits in the
                // same place as the empty slot.
                Icon(
                    imageVector = ImageVector.vectorResource(id = actionIconRes),
                    contentDescription = "",
                    modifier = iconModifier,
                    tint = UI.materialColors.onSurfaceVariant,
                )
            }
        },
    )
}
