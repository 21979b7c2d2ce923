/*
 * Renders a centred empty-state placeholder for the wishlist: an illustration, a gap, then a title
 * and a message taken from localized string resources. The caller's modifier is extended to fill
 * all the space it is given, and the column centres its children both ways, so the group sits in
 * the middle of whatever area holds this view.
 */
package com.pelrira.features.node_store.screens.wishlist.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pelrira.resources.localization.R.string
import com.pelrira.resources.ui.R.drawable
import com.pelrira.resources.ui.theme.UI

@Composable
fun NotFoundView(
    modifier: Modifier = Modifier
) {
    // Only horizontal padding is applied, at the portrait screen-edge width; vertical padding is
    // zero, so Arrangement.Center centres the group across the full height.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(
                horizontal = UI.paddings.layout.screenEdgePortrait,
                vertical = 0.dp
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // size(126.dp) gives the icon a square box, and the tint recolours the whole vector with
        // surfaceDim in place of the drawable's own colours.
        Icon(
            imageVector = ImageVector.vectorResource(drawable.search_nothing_found_126x104),
            contentDescription = "Nothing found",
            modifier = Modifier.size(126.dp),
            tint = UI.materialColors.surfaceDim
        )

        // This spacer is the only gap in the column; the two texts below are stacked with no space
        // between them.
        Spacer(Modifier.height(UI.paddings.large))

        Text(
            text = stringResource(string.wishlist_empty_title),
            modifier = Modifier,
            color = UI.materialColors.onBackground,
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center,
        )

        // The message uses onSurfaceVariant and bodyLarge, a lower-emphasis style than the
        // headlineSmall title above it.
        Text(
            text = stringResource(string.wishlist_empty_message),
            modifier = Modifier,
            color = UI.materialColors.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
        )
    }
}
