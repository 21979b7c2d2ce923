/*
 * Builds list rows with a leading icon slot, a title of up to two lines and a trailing action
 * area. ListPrimaryItemIconView fills the two slots from optional drawable resource ids and passes
 * everything else through to ListPrimaryItemView. A tap on the trailing area runs onActionClick. A
 * tap elsewhere on the row runs onClick when it is given, and otherwise falls back to
 * onActionClick.
 */
package com.pelrira.features.node_store.views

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
import com.pelrira.resources.ui.theme.UI

@Composable
fun ListPrimaryItemView(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    icon: (@Composable () -> Unit)? = null,
    labelTitle: String,
    color: Color = Color.Unspecified,
    onActionClick: () -> Unit,
    actionContent: @Composable (BoxScope.() -> Unit)
) {
    // The outer row builds its own Modifier, so the caller's modifier reaches only the inner title
    // row below.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Without a dedicated row click, the whole row triggers the action
                onClick?.invoke() ?: onActionClick()
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // weight(1F) is appended to the caller's modifier, so the title area takes all width left
        // after the action box and pushes that box to the end of the row.
        Row(
            modifier = modifier.weight(1F),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A null icon draws nothing, so the title then starts at the row's leading edge.
            icon?.invoke()
            Text(
                text = labelTitle,
                color = color,
                maxLines = 2,
                style = MaterialTheme.typography.titleMedium
            )
        }
        // This clickable sits inside the row's clickable, and the innermost one takes the tap, so
        // taps here run only onActionClick even when onClick is set.
        Box(
            modifier = Modifier
                .clickable { onActionClick() },
            contentAlignment = Alignment.Center
        ) {
            actionContent()
        }
    }
}

@Composable
fun ListPrimaryItemIconView(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    @DrawableRes iconRes: Int? = null,
    labelTitle: String,
    color: Color = Color.Unspecified,
    @DrawableRes trailingIconRes: Int? = null,
    onActionClick: () -> Unit
) {
    ListPrimaryItemView(
        modifier = modifier,
        onClick = onClick,
        icon = {
            iconRes?.let {
                // A null iconRes makes this slot draw nothing; the end padding keeps a gap between
                // the icon and the title.
                Box(
                    modifier = Modifier.padding(end = UI.paddings.small),
                    contentAlignment = Alignment.TopStart
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(id = it),
                        contentDescription = "",
                        modifier = Modifier.size(UI.styles.sizes.category.leadingIconSize),
                        tint = UI.materialColors.onSurfaceVariant
                    )
                }
            }
        },
        labelTitle = labelTitle,
        color = color,
        onActionClick = onActionClick,
        actionContent = {
            trailingIconRes?.let {
                // A null trailingIconRes leaves the action box empty, but taps on the rest of the
                // row still reach onClick or onActionClick through the outer clickable.
                Box(
                    modifier = Modifier.padding(UI.paddings.extraSmall),
                    contentAlignment = Alignment.TopStart
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(id = it),
                        contentDescription = "",
                        modifier = Modifier.size(UI.styles.sizes.category.trailingIconSize),
                        tint = UI.materialColors.onSurfaceVariant
                    )
                }
            }
        }
    )
}
