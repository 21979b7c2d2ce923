/*
 * Shows a product's price beside a cart button and connects that button to an add-to-cart view
 * model. The public composable gets a PriceManager from the current Koin scope to build the local
 * price. It also gets an AddToCartViewModel keyed by the product uid, passing the product and
 * owner as parameters, and collects the model's button state. A click adds the product while the
 * state is NotInCart and opens the cart otherwise. A LaunchedEffect turns finished AddCartProduct
 * tasks into snackbars, while the private overload only draws the price and button.
 */
package com.pelrira.features.node_store.views.price

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.tools.PriceManager
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.features.bookshelves.snackbar.SnackBarManager
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.screens.cart.CartViewModel
import com.pelrira.features.node_store.tools.LocalNavigator
import com.pelrira.features.node_store.views.CartButton
import com.pelrira.resources.ui.theme.UI
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.currentKoinScope
import org.koin.core.parameter.parametersOf

@Composable
fun AddToCardView(modifier: Modifier = Modifier, product: IProductShort, owner: String) {
    // The preview branch touches neither the navigator nor Koin: the price is built directly from
    // product.price, the state is fixed to NotInCart and the click does nothing.
    if (UI.isPreview) {
        val price = LocalPrice(product.price.final, product.price.regular, product.price.currency)
        AddToCardView(modifier, product, price, AddToCartViewModel.ButtonState.NotInCart) {}
    } else {
        val navController = LocalNavigator.current
        // The product type's string id is the format argument of the confirmation text. When
        // asStringId returns null, the generic unknown-product string is used instead.
        val addToCartConfirmation =
            stringResource(
                id = R.string.cart_item_added,
                stringResource(product.productType.asStringId() ?: R.string.cart_product_unknown)
            )
        val actionLabelGoToCart = stringResource(id = R.string.wishlist_snackbar_go_cart)
        val scope = currentKoinScope()
        // Remembering per scope means the PriceManager is looked up once per scope rather than on
        // every recomposition; the price itself is still recomputed each time.
        val priceManager = remember(scope) { scope.get<PriceManager>() }
        val price = priceManager.toLocalPrice(product)
        val key = product.uid
        // The parameters lambda is rebuilt only when the product or owner changes. Keying the view
        // model by product uid gives each product its own AddToCartViewModel instance.
        val parameters = remember(product, owner) { { parametersOf(product, owner) } }
        val model = koinViewModel<AddToCartViewModel>(key = key, parameters = parameters)
        val buttonState by model.buttonState.collectAsStateWithLifecycle()
        val openCart = remember(navController) { { navController.navigate(StoreRoutes.Cart) } }
        // buttonState is one of the remember keys, so the lambda is recreated on every state
        // change and never tests a stale state.
        val clickCardButton = remember(buttonState, model, product, navController, openCart) {
            {
                if (buttonState == AddToCartViewModel.ButtonState.NotInCart) {
                    model.addCartProduct(product)
                    // When CartViewModel.testAutoBuyMode is set, adding also navigates to the cart
                    // right after addCartProduct is called.
                    if (CartViewModel.testAutoBuyMode) {
                        navController.navigate(StoreRoutes.Cart)
                    }
                } else {
                    openCart()
                }
                // Ending with Unit gives the lambda the () -> Unit type that the drawing overload
                // expects.
                Unit
            }
        }
        // Report the result of adding the product to the cart via a snackbar
        LaunchedEffect(model) {
            // LaunchedEffect(model) restarts only when the model changes and keeps the
            // confirmation text from the composition that started it for as long as it collects.
            model.progressTasks.taskFlow.collect {
                // Each emission destructures into the task and its running flag, and res carries
                // the outcome text.
                val (task, running) = it
                val message = it.res
                when (task) {
                    AddToCartViewModel.Task.AddCartProduct -> {
                        if (running.not()) {
                            // The text "true" marks success and produces the confirmation with a
                            // go-to-cart action. Any other non-empty text is shown as it is, and
                            // an empty text sends nothing. Emissions while running, and every
                            // other task, are ignored.
                            if (message == "true") {
                                SnackBarManager.send(
                                    addToCartConfirmation,
                                    actionLabelGoToCart,
                                    StoreRoutes.Cart
                                )
                            } else {
                                if (message.isNotEmpty()) {
                                    SnackBarManager.send(message)
                                }
                            }
                        }
                    }

                    else -> Unit
                }
            }
        }
        AddToCardView(modifier, product, price, buttonState, clickCardButton)
    }
}

/**
 * Draws a price box that takes all leftover width, then a small spacer and a 20dp cart button.
 */
@Composable
private fun AddToCardView(
    modifier: Modifier = Modifier,
    ips: IProductShort,
    price: LocalPrice,
    buttonState: AddToCartViewModel.ButtonState,
    clickCardButton: () -> Unit
) {
    // For unavailable products, the button container uses onSurface and the icon uses a faint
    // inverseSurface. The price text then uses onSurfaceVariant; otherwise it is the error color
    // when discounted and primary when not.
    val buttonContainerColor =
        if (ips.available) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
    val primaryContainerColor =
        if (ips.available) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.inverseSurface.copy(
            alpha = UI.styles.opacity.faint
        )
    val priceTextPrimaryColor =
        if (ips.available.not()) MaterialTheme.colorScheme.onSurfaceVariant
        else {
            if (price.hasDiscount) MaterialTheme.colorScheme.error
            else MaterialTheme.colorScheme.primary
        }

    // Min intrinsic height lets the Box's fillMaxHeight match the tallest child, so the top and
    // bottom alignments inside it have room.
    Row(
        modifier = modifier.height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // With a discount, the struck-through regular price sits at the top end and the final
            // price at the bottom end. Without one, the final price is centred vertically at the
            // end.
            if (price.hasDiscount) {
                Text(
                    text = price.regularAsString,
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.End,
                    textDecoration = TextDecoration.LineThrough,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier
                        .alpha(UI.styles.opacity.heavy)
                        .align(Alignment.TopEnd),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Text(
                text = price.finalAsString,
                color = priceTextPrimaryColor,
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier.align(if (price.hasDiscount) Alignment.BottomEnd else Alignment.CenterEnd),
                style = MaterialTheme.typography.titleMedium
            )
        }
        Spacer(modifier = Modifier.width(UI.paddings.extraSmall))
        // The icon tint comes from primaryContainerColor, and the button background from
        // buttonContainerColor.
        CartButton(
            modifier = Modifier
                .padding(UI.paddings.small)
                .size(20.dp),
            iconModifier = Modifier,
            product = ips,
            state = buttonState,
            iconColor = primaryContainerColor,
            containerColor = buttonContainerColor,
            onClick = clickCardButton
        )
    }
}
