/*
 * Renders the empty-cart screen: an illustration, title and body text, a welcome line, then a grid
 * of chips laid out two per row. The public overload appends the localized wishlist title to the
 * category list and passes the mixed list to the private overload. The private overload measures
 * the available width and gives every chip the same width. For each item it checks the runtime
 * type: a RootCategory becomes a chip that calls onCategoryClick, and a String equal to the
 * wishlist title becomes a chip that calls onWishListClick.
 */
package com.pelrira.features.node_store.screens.cart.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pelrira.core.network.store.graphql.data.RootCategory
import com.pelrira.features.bookshelves.menu.tools.rememberChipCalculator
import com.pelrira.features.bookshelves.menu.view.MenuChip
import com.pelrira.resources.localization.R as LocalizationR
import com.pelrira.resources.ui.R
import com.pelrira.resources.ui.theme.UI

@Composable
private fun EmptyCartView(
    modifier: Modifier = Modifier,
    items: List<Any>,
    onCategoryClick: (RootCategory) -> Unit,
    onWishListClick: () -> Unit
) = BoxWithConstraints(modifier.fillMaxWidth()) {
    // BoxWithConstraints provides maxWidth, so the chip calculator and the derived width follow
    // the measured width of this container rather than the screen.
    val chipCalculator by rememberChipCalculator(maxWidth, LocalDensity.current)
    // The 2 passed here matches the chunked(2) below, so change both together if the number of
    // chips per row changes.
    val width = chipCalculator.calcSize(maxWidth, 2)

    Column(
        modifier
            .fillMaxSize()
            .padding(horizontal = UI.paddings.layout.screenEdgePortrait),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.cart_empty_126x104),
            contentDescription = "Nothing found",
            modifier = Modifier.size(126.dp),
            tint = UI.materialColors.surfaceDim
        )
        Spacer(Modifier.height(UI.paddings.large))
        Text(
            text = stringResource(LocalizationR.string.cart_empty_title),
            modifier = Modifier,
            color = UI.materialColors.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall,
        )
        Text(
            text = stringResource(LocalizationR.string.cart_empty_body),
            modifier = Modifier,
            color = UI.materialColors.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
        Column(
            modifier = Modifier.padding(bottom = UI.paddings.gigantic, top = UI.paddings.small),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // Only this text fills the width and centers itself; the chip column beside it keeps
            // its children aligned to the start.
            Text(
                text = stringResource(LocalizationR.string.cart_emprty_welcome_message),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = UI.paddings.small),
                color = UI.materialColors.onSurface,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium,
            )
            Column(
                modifier = Modifier.background(UI.materialColors.background),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
            ) {
                // Looked up once so the String check below compares against the same resource the
                // public overload appended; if the two used different ids, the wishlist chip would
                // silently not appear.
                val wishListTitle = stringResource(LocalizationR.string.menu_wishlist)
                // Chips are laid out two per row
                for (chunked in items.chunked(2)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
                        verticalAlignment = Alignment.Top
                    ) {
                        // An item that is neither a RootCategory nor the wishlist string draws
                        // nothing, but it still uses a slot in its pair, so it can leave a row
                        // half empty.
                        for (item in chunked) {
                            if (item is RootCategory) {
                                // width comes before clickable, so the touch area matches the
                                // computed chip width.
                                MenuChip(
                                    modifier = Modifier
                                        .width(width)
                                        .clickable { onCategoryClick(item) },
                                    icon = item.type.icon(),
                                    title = stringResource(item.type.titleId)
                                )
                            } else if (item is String && item == wishListTitle) {
                                // The title is read again from the resource rather than from the
                                // item; both give the same text because the item matched
                                // wishListTitle.
                                MenuChip(
                                    modifier = Modifier
                                        .width(width)
                                        .clickable(onClick = onWishListClick),
                                    icon = R.drawable.heart,
                                    title = stringResource(LocalizationR.string.menu_wishlist)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * This is the public entry point, and callers pass only categories. The wishlist entry is always
 * added here as the last item, so it always appears last in the grid.
 */
@Composable
fun EmptyCartView(
    categories: List<RootCategory>,
    onWishListClick: () -> Unit,
    onCategoryClick: (RootCategory) -> Unit
) {
    EmptyCartView(
        modifier = Modifier,
        items = categories + stringResource(LocalizationR.string.menu_wishlist),
        onCategoryClick = onCategoryClick,
        onWishListClick = onWishListClick
    )
}
