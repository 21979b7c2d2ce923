/*
 * Draws one shopping-cart row: the book cover, name, product type, a wishlist button, a quantity
 * counter, the price and a remove button, with a divider underneath. The public CartItemView
 * chooses between a preview path and a live path. The live path gets a per-product view model from
 * Koin, collects its in-progress flag, and turns counter and bin taps into updateCartItem or
 * removeCartProduct calls. The private overload holds no state and receives everything as
 * parameters. While an update is in progress it dims the row and blocks the row tap; otherwise the
 * row tap opens the product through OpenProductUseCase.
 */
package com.pelrira.features.node_store.screens.cart.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.CartItem
import com.pelrira.core.network.store.graphql.data.interfaces.toCoverBook
import com.pelrira.core.network.store.graphql.tools.PriceManager
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.features.bookshelves.snackbar.SnackBarManager
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.usecases.OpenProductUseCase
import com.pelrira.features.node_store.views.wishlist.WishButtonFilled
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.styles.LocalStyles
import com.pelrira.resources.ui.theme.views.book_cover.BookCover

import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Entry point for a cart list. Callers pass only the item, and this function supplies the state
 * and callbacks that the private overload needs.
 */
@Composable
fun CartItemView(
    item: CartItem,
) {
    // LocalInspectionMode is true when the composable is rendered as a tooling preview. This
    // branch lets the row draw there without touching Koin, which would otherwise be needed to
    // resolve PriceManager and the view model.
    if (LocalInspectionMode.current) {
        // Preview: no DI and no view model, all actions are no-ops
        val previewPrice = LocalPrice(
            regular = item.product.price.regular,
            final = item.product.price.final,
            currency = item.product.price.currency
        )
        // The same private layout as the live branch, so a preview shows the real arrangement, but
        // the row is never dimmed.
        CartItemView(
            item = item,
            inProcess = false,
            price = previewPrice,
            onIncrease = {},
            onMessage = {},
            onDecrease = {},
            onRemove = {}
        )
    } else {
        val priceManager = koinInject<PriceManager>()

        // Keying by product uid gives every cart row its own view model instance in the current
        // store owner. Each row therefore tracks its own progress, instead of all rows sharing
        // one.
        val model = koinViewModel<CartItemViewModel>(key = item.product.uid)

        // Built directly from the product's regular, final and currency fields, exactly as in the
        // preview branch, so both branches display the same numbers.
        val price = LocalPrice(
            regular = item.product.price.regular,
            final = item.product.price.final,
            currency = item.product.price.currency
        )

        // Re-collected as State. When the flag flips, this row recomposes, and the private
        // overload fades it to half opacity and turns off its click.
        val inProcess by model.progressTasks.inProcessFlow.collectAsState()
        val localPrice = priceManager.toLocalPrice(item.product)

        // The counter callbacks pass the current quantity plus or minus one; no floor is applied
        // here. For a quantity of 3, plus sends 4 and minus sends 2; at a quantity of 1, minus
        // sends 0 to updateCartItem.
        CartItemView(
            item = item,
            inProcess = inProcess,
            price = price,
            onIncrease = {
                model.updateCartItem(item, item.quantity + 1)
            },
            onDecrease = {
                model.updateCartItem(item, item.quantity - 1)
            },
            onRemove = {
                model.removeCartProduct(item)
            },
            onMessage = {
                msg -> SnackBarManager.send(msg)
            },
        )
    }
}

/**
 * Pure layout: it reads no view model or DI, so the same code serves both the preview and the live
 * call above.
 */
@Composable
private fun CartItemView(
    item: CartItem,
    inProcess : Boolean,
    price: LocalPrice,
    onIncrease: () -> Unit,
    onMessage: (String) -> Unit,
    onDecrease: () -> Unit,
    onRemove: (CartItem) -> Unit,
) {
    val p = item.product
    // The use case is built from the product and is run only when the row itself is tapped.
    val openProductUseCase = OpenProductUseCase.create(p)

    // The row tap is enabled only while inProcess is false, and the alpha drops from 1 to 0.5 in
    // the same state.
    Column (
        modifier = Modifier
            .alpha( if (!inProcess) 1f else 0.5f)
            .clickable(enabled = !inProcess) {
                openProductUseCase.execute()
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // IntrinsicSize.Max makes the row as tall as its tallest child, either the cover or the
        // text column. This gives the text column's fillMaxHeight a bounded height to fill.
        Row (
            modifier = Modifier
                .padding(top = UI.paddings.layout.screenEdgePortrait)
                .height(IntrinsicSize.Max)
                .padding(horizontal = UI.styles.paddings.layout.screenEdgePortrait),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        )
        {
            Box( contentAlignment = Alignment.TopStart) {
                BookCover(item.product.toCoverBook())
            }

            Spacer(modifier = Modifier.width(UI.styles.paddings.layout.contentGapPortrait))

            Box( contentAlignment = Alignment.TopStart) {
                Row (
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                )
                {
                    // weight(1f) lets the text take whatever width the wishlist button leaves. The
                    // end padding keeps long titles from touching the button.
                    Column (
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .padding(end = UI.paddings.micro),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Long titles are cut to five lines with an ellipsis.
                        Text(
                            text = p.name,
                            color = UI.materialColors.onSurface,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 5,
                            style = UI.typography.titleMedium
                        )

                        // When asStringId returns null, no type label is drawn at all. When it
                        // returns an id, the label takes the remaining vertical space under the
                        // title.
                        p.productType.asStringId()?.let{
                            Text(
                                modifier = Modifier.weight(1f),
                                text = stringResource(it),
                                color = UI.materialColors.onSurfaceVariant,
                                maxLines = 1,
                                style = UI.typography.bodyMedium
                            )
                        }

                    }

                    // Snackbar text from the wishlist button goes to onMessage. That means
                    // SnackBarManager in the live path and nothing in the preview; itemChanged is
                    // left null.
                    WishButtonFilled(
                        product = item.product,
                        buttonOwner = "Cart",
                        snackBarSend = onMessage,
                        itemChanged = null,
                    )
                }
            }
        }

        Row (
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
                .padding(top = UI.paddings.small)
                .padding(bottom = UI.paddings.layout.screenEdgePortrait),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        )
        {

            // The counter shows the item's quantity and forwards its taps to the decrease and
            // increase callbacks.
            ItemsCounterView(
                count = item.quantity,
                onMinusClick = onDecrease, onPlusClick = onIncrease,
            )

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(
                    UI.paddings.small
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {

                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.End,
                ) {

                    // With a discount, the regular price is shown struck through and faded above
                    // the final price. For example, a regular price of 20 and a final price of 15
                    // show a crossed-out 20 above 15.
                    if (price.hasDiscount) {
                        val priceDiscount = price.regularAsString
                        Text(
                            modifier = Modifier.alpha(UI.styles.opacity.heavy),
                            text = priceDiscount,
                            color = MaterialTheme.colorScheme.onSurface,
                            overflow = TextOverflow.Ellipsis,
                            textAlign = TextAlign.End,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodyMedium.copy(textDecoration = TextDecoration.LineThrough)
                        )

                    }

                    // Despite the local name, this holds the final price string. It is shown in
                    // every case, in the error colour when discounted and in the primary colour
                    // otherwise.
                    val priceRegular = price.finalAsString
                    Text(
                        text = priceRegular,
                        color = if (price.hasDiscount) {
                            MaterialTheme.colorScheme.error
                        } else {
                            MaterialTheme.colorScheme.primary
                        },
                        textAlign = TextAlign.End,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium
                    )
                }

                // A 44 dp bordered, rounded tap target. Tapping it passes this row's item to
                // onRemove; the live handler removes the same captured item through
                // removeCartProduct.
                Surface(
                    modifier = Modifier
                        .size(44.dp)
                        .clickable {
                            onRemove(item)
                        },
                    shape = LocalStyles.current.cornerShape.rounded,
                    border = BorderStroke(UI.styles.border.hairline, UI.materialColors.outline),
                ) {
                    // The bin icon, centred in a 21 dp box.
                    Box(modifier = Modifier.size(21.dp), contentAlignment = Alignment.Center) {
                        Icon(imageVector = ImageVector.vectorResource(R.drawable.bin_20),
                            contentDescription = "Bin",
                            tint = UI.materialColors.onSurfaceVariant)
                    }
                }
            }



        }

        // A 1 dp divider at the bottom of each row, which separates consecutive cart items in a
        // list.
        HorizontalDivider(
            modifier = Modifier.height(1.dp),
            color = UI.materialColors.outlineVariant,
        )
    }
}
