/*
 * Builds a full-width section header with a one-line title at the start and caller-supplied action
 * content at the end; SpaceBetween places the two apart. LabelSecondaryIconView fills that action
 * slot with a tinted, clickable vector icon. When no drawable id is given, the slot stays empty
 * and only the title shows.
 */
package com.pelrira.features.bookshelves.views

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.pelrira.resources.ui.theme.UI

@Composable
fun LabelSecondaryView(labelTitle: String, actionContent: @Composable () -> Unit) {

    // Small vertical padding is added first, then the screen-edge horizontal inset, so the title
    // and action line up with other screen content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = UI.paddings.small)
            .padding(horizontal = UI.paddings.layout.screenEdgePortrait),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // maxLines 1 keeps the header at a single line even when the title is long.
        Text(
            text = labelTitle,
            maxLines = 1,
            style = UI.typography.titleMedium,
        )
        // The action is emitted after the title, so SpaceBetween places it at the row's end.
        actionContent()
    }
}

/**
 * contentDescription defaults to the title, so the icon is announced with the header text unless
 * the caller passes another value; passing null marks the icon as decorative.
 */
@Composable
fun LabelSecondaryIconView(
    labelTitle: String,
    @DrawableRes iconResId: Int?,
    contentDescription: String? = labelTitle,
    onActionClick: () -> Unit,
) {
    LabelSecondaryView(labelTitle) {
        if (iconResId != null) {
            // The id must point to a vector drawable because it is loaded with vectorResource.
            // clickable comes before padding, so the start padding is also part of the touch area.
            Icon(
                imageVector = ImageVector.vectorResource(iconResId),
                contentDescription = contentDescription,
                modifier = Modifier
                    .clickable(onClick = onActionClick)
                    .padding(start = UI.paddings.small),
                tint = UI.materialColors.onSurfaceVariant
            )
        }
    }
}
