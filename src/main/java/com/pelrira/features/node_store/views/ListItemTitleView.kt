/*
 * Builds a one-row list item title: a label fills the spare width and may be tappable, and a
 * trailing action slot is always clickable. ListItemTitleView takes the action's content as a
 * BoxScope lambda. ListItemTitleIconView fills that slot with a padded vector icon loaded from a
 * resource id and passes its other arguments through unchanged.
 */
package com.pelrira.features.node_store.views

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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.pelrira.resources.ui.theme.UI

@Composable
fun ListItemTitleView(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    labelTitle: String,
    onActionClick: () -> Unit,
    actionContent: @Composable (BoxScope.() -> Unit),
) {
    // The caller's modifier goes only on this outer row, so any click or padding it adds covers
    // both the label and the action.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label all the width the action doesn't need, so a long title wraps
        // to at most two lines instead of pushing the action off. A null onClick adds no clickable
        // here.
        Row(
            modifier = Modifier
                .weight(1f)
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = labelTitle,
                maxLines = 2,
                style = MaterialTheme.typography.bodyLarge,
            )
        }

        // This box is clickable whatever onClick is, so a tap on the action never reaches the
        // label's handler.
        Box(
            modifier = Modifier.clickable {
                onActionClick()
            },
            contentAlignment = Alignment.Center,
        ) {
            actionContent()
        }
    }
}

@Composable
fun ListItemTitleIconView(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    labelTitle: String,
    iconRes: Int,
    onActionClick: () -> Unit,
) {
    ListItemTitleView(
        modifier = modifier,
        onClick = onClick,
        labelTitle = labelTitle,
        onActionClick = onActionClick
    ) {
        // This padding sits inside the clickable action box, so the touch area is larger than the
        // icon.
        Box(
            modifier = Modifier.padding(UI.paddings.extraSmall),
            contentAlignment = Alignment.TopStart,
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(id = iconRes),
                contentDescription = "",
                modifier = Modifier.size(UI.styles.sizes.category.trailingIconSize),
                tint = UI.materialColors.onSurfaceVariant
            )
        }
    }
}
