/*
 * Draws a widget's one-line header. The title fills the row and is cut with an ellipsis. When
 * onClick is non-null, a forward-arrow icon follows the title and acts as the tap target.
 */
package com.pelrira.features.node_store.screens.main.widgets.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import com.pelrira.features.node_store.R
import com.pelrira.resources.ui.theme.UI

@Composable
fun WidgetTitle(
    modifier: Modifier = Modifier,
    title: String,
    onClick: (() -> Unit)?
) {
    // The caller's modifier comes first, then the horizontal edge padding, and the row then fills
    // the width left inside it.
    Row(
        modifier = modifier
            .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the text take only the width left after the icon is measured. A long
        // title is then ellipsized rather than pushing the arrow out of the row. softWrap false
        // and maxLines 1 keep it on a single line.
        Text(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = UI.paddings.small),
            text = title,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium,
        )
        // When onClick is null, no icon and no clickable area are drawn, and the title itself is
        // never clickable.
        onClick?.let {
            // Only this Box is clickable. Because the icon's start padding sits inside it, the tap
            // area reaches a little to the left of the arrow.
            Box(
                modifier = Modifier.clickable(
                    onClick = onClick
                ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.arrow_forward_20),
                    contentDescription = stringResource(R.string.store_widgets_see_all),
                    modifier = Modifier
                        .padding(start = UI.paddings.small),
                    tint = UI.materialColors.onSurfaceVariant
                )
            }
        }
    }
}
