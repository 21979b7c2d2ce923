/*
 * Draws a centred empty-state screen: an icon above a title and a message, with both texts taken
 * from localized string resources. Sizes, paddings and colors come from the shared UI theme
 * object. The view takes no data and holds no state.
 */
package com.pelrira.features.node_store.screens.wishlist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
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
fun NotFoundView(modifier: Modifier = Modifier) {
    // The caller's modifier comes first in the chain, then full size and the portrait screen-edge
    // side padding.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = UI.paddings.layout.screenEdgePortrait),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 126 dp icon is tinted with the theme's surfaceDim color.
        Icon(
            imageVector = ImageVector.vectorResource(id = drawable.search_nothing_found),
            contentDescription = "Nothing found",
            modifier = Modifier.size(126.dp),
            tint = UI.materialColors.surfaceDim
        )
        // Large theme spacing separates the icon from the text, while the title and message below
        // sit together with no spacer.
        Spacer(modifier = Modifier.height(UI.paddings.large))
        Text(
            modifier = Modifier,
            text = stringResource(string.wishlist_empty_title),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall,
            color = UI.materialColors.onBackground
        )
        // The smaller body style and the onSurfaceVariant color set the message apart from the
        // headline title above it.
        Text(
            modifier = Modifier,
            text = stringResource(string.wishlist_empty_message),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
            color = UI.materialColors.onSurfaceVariant
        )
    }
}
