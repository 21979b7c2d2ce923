/*
 * Lays out a full-width section header row with a single-line title on the left and a
 * caller-supplied action slot on the right. LabelSecondaryIconView fills that slot with an
 * optional clickable vector icon.
 */
package com.pelrira.features.node_store.views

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
    // SpaceBetween pushes the title and action content to opposite edges; an empty action slot
    // leaves the title alone at the start.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = UI.paddings.small)
            .padding(horizontal = UI.paddings.layout.screenEdgePortrait),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = labelTitle,
            maxLines = 1,
            style = UI.typography.titleMedium,
        )

        actionContent()
    }
}

/**
 * iconContentDescription defaults to the title but may be passed as null explicitly. When iconRes
 * is null, nothing is drawn in the slot and onActionClick cannot be triggered.
 */
@Composable
fun LabelSecondaryIconView(
    labelTitle: String,
    iconRes: Int?,
    iconContentDescription: String? = labelTitle,
    onActionClick: () -> Unit,
) {
    LabelSecondaryView(labelTitle) {
        // clickable comes before padding, so the touch target includes the small start padding as
        // well as the icon itself.
        if (iconRes != null) Icon(
            imageVector = ImageVector.vectorResource(iconRes),
            contentDescription = iconContentDescription,
            modifier = Modifier
                .clickable(onClick = onActionClick)
                .padding(start = UI.paddings.small),
            tint = UI.materialColors.onSurfaceVariant,
        )
    }
}
