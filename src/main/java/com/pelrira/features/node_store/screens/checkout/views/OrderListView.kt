/*
 * Renders the checkout's ordered products as a section that switches between a horizontal strip of
 * covers and a vertical list with name, type, quantity and price. OrderListView owns the expanded
 * flag and draws the header whose chevron flips it. It measures the available width and provides a
 * fixed mini cover width through LocalCoverSize, then composes either ProductExpandedView or
 * ProductCollapsedView inside that provider. The collapsed view also receives the same
 * CoverDisplayParams, so its item spacing matches the spacing used to compute the width. In both
 * views, tapping a product runs the execute of an OpenProductUseCase created for that product.
 */
package com.pelrira.features.node_store.screens.checkout.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.core.network.store.graphql.data.interfaces.toCoverBook
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.usecases.OpenProductUseCase
import com.pelrira.features.node_store.views.LabelSecondaryIconView
import com.pelrira.features.node_store.views.ProductCover
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.compositions.LocalCoverSize
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.local_cover_size.FixedCoverWidth
import com.pelrira.resources.ui.theme.compositions.local_cover_size.LocalCoverTileMinWidthTable
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDimension
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDisplayParams
import com.pelrira.resources.ui.theme.views.book_cover.BookCover

@Composable
fun OrderListView(
    cart: Cart,
    expandedByDefault: Boolean = false,
) {
    // The flag is remembered without keys, so a later change to expandedByDefault or to the item
    // count does not reset it. A cart with exactly one item always starts expanded, even when
    // expandedByDefault is false.
    var expanded: Boolean by remember {
        mutableStateOf(expandedByDefault || cart.items.size == 1)
    }
    Column(
        modifier = Modifier
            .padding(
                bottom = UI.paddings.layout.screenEdgePortrait,
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LabelSecondaryIconView(
            labelTitle = stringResource(R.string.store_checkout_order_list_title),
            iconRes = when {
                // A one-item cart gets no icon because it already starts expanded. Otherwise the
                // chevron points down while collapsed and up while expanded.
                cart.items.size == 1 -> null
                expanded.not() -> R.drawable.chevron_bottom_default_20
                else -> R.drawable.chevron_top_default_20
            },
            onActionClick = {
                expanded = expanded.not()
            },
        )
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            // The measured maxWidth loses contentGapPortrait twice, once per side. For example,
            // 360dp with a 16dp gap gives a parentWidth of 328dp.
            val coverDisplayParams = CoverDisplayParams(
                parentWidth = maxWidth - UI.paddings.layout.contentGapPortrait * 2,
                spaceBetween = UI.paddings.small,
            )
            // The Mini width comes from the inset width, the spacing and the minimum-width table
            // read from the current composition.
            val modifyWidth = FixedCoverWidth(
                dimension = CoverDimension.Mini,
                coverDisplayParams = coverDisplayParams,
                minSizeTable = LocalCoverTileMinWidthTable.current
            )
            // Both branches are composed under this provider, so covers in either mode are
            // composed with the same CoverSize.
            CompositionLocalProvider(
                value = LocalCoverSize provides CoverSize(modifyWidth),
            ) {
                when {
                    expanded -> ProductExpandedView(
                        cart = cart,
                    )

                    else -> ProductCollapsedView(
                        cart = cart,
                        coverDisplayParams = coverDisplayParams,
                    )
                }
            }
        }
    }
}

@Composable
fun ProductExpandedView(
    cart: Cart,
) {
    Column(
        modifier = Modifier
            .padding(
                horizontal = UI.paddings.layout.screenEdgePortrait
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        cart.items.forEach { item ->
            with(item.product) {
                // A use case is created for each item on every recomposition. Its execute is the
                // click handler for the whole row.
                val openProductUseCase = OpenProductUseCase.create(this)
                // Inside this initializer, price still resolves to the product's own price
                // property, because the local is not yet in scope. After this line, price means
                // the LocalPrice, which supplies hasDiscount and the formatted strings used below.
                val price = LocalPrice(
                    final = price.final,
                    regular = price.regular,
                    currency = price.currency,
                )
                // Pixel height of the cover, remembered by position in the loop. It starts at 0,
                // so on the first pass the text column has no minimum height. The measured value
                // written below triggers a recomposition that applies it.
                var coverHeight: Int by remember {
                    mutableIntStateOf(0)
                }
                Row(
                    modifier = Modifier
                        .clickable(onClick = openProductUseCase::execute)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        // Measured cover height is the minimum height of the text column
                        modifier = Modifier.onGloballyPositioned { layoutCoordinates ->
                            coverHeight = layoutCoordinates.size.height
                        },
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Book types draw a BookCover built from toCoverBook(). Any other type
                        // draws ProductCover, and this@with is the item's product.
                        if (productType.isAnyBook) BookCover(coverBook = toCoverBook())
                        else ProductCover(product = this@with)
                    }
                    Spacer(
                        modifier = Modifier
                            .size(12.dp)
                    )
                    // The pixel height is converted to dp with the current density. With
                    // SpaceBetween, the name sits at the top and the type and price row at the
                    // bottom whenever the column is at least as tall as the cover.
                    Column(
                        modifier = Modifier
                            .heightIn(min = with(LocalDensity.current) { coverHeight.toDp() })
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = name,
                            modifier = Modifier.fillMaxWidth(),
                            style = UI.typography.labelLarge,
                        )
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.Bottom,
                        ) {
                            // The type label and the micro spacer after it appear only when
                            // asStringId returns a non-null resource.
                            productType.asStringId()?.let { stringId ->
                                Text(
                                    text = stringResource(id = stringId),
                                    color = UI.materialColors.onSurfaceVariant,
                                    maxLines = 1,
                                    style = UI.typography.bodyMedium,
                                )
                                Spacer(
                                    modifier = Modifier.size(size = UI.paddings.micro),
                                )
                            }
                            // Quantity shows as an x before the count; for example, a quantity of
                            // 3 reads x3.
                            Text(
                                text = "x${item.quantity}",
                                color = UI.materialColors.onSurfaceVariant,
                                maxLines = 1,
                                style = UI.typography.bodyMedium,
                            )
                            // The weighted spacer takes all remaining width, pushing the price
                            // column to the end of the row.
                            Spacer(
                                modifier = Modifier.weight(1f),
                            )
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // Only a discounted price shows the regular amount, dimmed and
                                // struck through above the final one. The same hasDiscount check
                                // turns the final price to the error color instead of primary.
                                if (price.hasDiscount) {
                                    Text(
                                        modifier = Modifier
                                            .alpha(alpha = UI.styles.opacity.heavy),
                                        text = price.regularAsString,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        textAlign = TextAlign.End,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = MaterialTheme.typography.bodyMedium.copy(
                                            textDecoration = TextDecoration.LineThrough
                                        )
                                    )
                                }
                                Text(
                                    text = price.finalAsString,
                                    color = when {
                                        price.hasDiscount -> MaterialTheme.colorScheme.error
                                        else -> MaterialTheme.colorScheme.primary
                                    },
                                    textAlign = TextAlign.End,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.titleMedium,
                                )
                            }
                        }
                    }
                }
            }
            // Every item except the last is followed by a divider, whose vertical padding
            // separates the rows.
            if (item != cart.items.last()) {
                HorizontalDivider(
                    modifier = Modifier.padding(
                        vertical = UI.paddings.layout.screenEdgePortrait,
                    ),
                )
            }
        }
    }
}

@Composable
fun ProductCollapsedView(
    cart: Cart,
    coverDisplayParams: CoverDisplayParams,
) {
    // Items are spaced by the same spaceBetween that CoverDisplayParams used for the width
    // calculation.
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(
            coverDisplayParams.spaceBetween,
        ),
        verticalAlignment = Alignment.Bottom,
    ) {
        // The edge spacer is screenEdgePortrait minus spaceBetween because spacedBy adds
        // spaceBetween after it. For example, with a 16dp edge and 8dp spacing, the spacer is 8dp,
        // and 8dp plus the 8dp gap puts the first cover 16dp from the start.
        item {
            Spacer(
                modifier = Modifier.size(
                    size = UI.paddings.layout.screenEdgePortrait - coverDisplayParams.spaceBetween,
                ),
            )
        }
        // Covers are emitted by index, with one clickable cover per cart item.
        items(cart.items.size) { i ->
            val cartItem = cart.items[i]
            val product = cartItem.product
            val openProductUseCase = OpenProductUseCase.create(product)

            // The same clickable modifier is passed to whichever cover is drawn, so a tap anywhere
            // on the cover opens the product.
            val modifier = Modifier.clickable(
                onClick = openProductUseCase::execute,
            )
            // The cover is chosen as in the expanded view: BookCover for any book type,
            // ProductCover otherwise.
            if (product.productType.isAnyBook) BookCover(
                modifier = modifier,
                coverBook = product.toCoverBook(),
            ) else ProductCover(
                modifier = modifier, product
            )
        }
        // The trailing spacer mirrors the leading one, so the last cover also ends
        // screenEdgePortrait from the row's end after the gap added before it.
        item {
            Spacer(
                modifier = Modifier.size(
                    size = UI.paddings.layout.screenEdgePortrait - coverDisplayParams.spaceBetween,
                ),
            )
        }
    }
}
