/*
 * Shows the checkout step where the buyer picks a shipping address and a shipping method, reading
 * cart and customer from a CartViewModel scoped to the activity so it shares that instance with
 * other screens under the same activity. The screen collects the cart and customer flows, leaves
 * via the navigator when either is missing or the cart has no items, and otherwise renders the
 * content under a pull-to-refresh that restarts checkout. Address rows are delegated to
 * EditAddressesView, and shipping methods appear as a radio list. Each pick is forwarded to the
 * view model, and the new cart state flowing back drives which option shows as selected.
 */
package com.pelrira.features.node_store.screens.checkout.screens

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.SubcomposeAsyncImage
import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.core.network.store.graphql.data.CustomerPaymentInfo
import com.pelrira.core.network.store.graphql.data.ShippingMethod
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.screens.cart.CartViewModel
import com.pelrira.features.node_store.screens.checkout.screens.views.EditAddressesView
import com.pelrira.features.node_store.views.PromoLabelVew
import com.pelrira.resources.ui.theme.UI
import org.koin.androidx.compose.koinViewModel

/**
 * Entry composable for the address step; the view model defaults to one owned by the current
 * ComponentActivity.
 */
@Composable
fun CheckoutAddressesScreen(
    navigator: Navigator,
    model: CartViewModel = koinViewModel(viewModelStoreOwner = LocalActivity.current as ComponentActivity)
) {
    // collectAsState recomposes this function whenever the view model emits a new cart or
    // customer.
    val cartState = model.cartFlow.collectAsState()
    val customerState = model.customerFlow.collectAsState()
    val cart = cartState.value
    // Items that are null do not trigger the exit, because null == true is false; only an empty
    // list, a null cart or a null customer does.
    if(cart == null || cart.items?.isEmpty() == true || customerState.value == null) {
        // LaunchedEffect(Unit) runs popBackStack once for this composition rather than on every
        // recomposition, and the return skips building the rest of the UI.
        LaunchedEffect(Unit) { navigator.popBackStack() }
        return
    }
    // Boolean that is true while the view model's progress tasks are running; it controls the
    // progress bar below.
    val progressState = model.progressTasks.inProcessFlow.collectAsState()
    LocalScaffold.Compose(
        scaffold = {
            AppToolBar(TopBarContent(
                false,
                navUpItem = TopBarItemDrawer.NavBackButton { navigator.goBack() },
                titleItem = TopBarItemTitle.Title(stringResource(R.string.topbar_checkout_select_address_itle)),
                actionMenuItems = emptyList()
            ))
        },
        content = {
            PullRefreshView(
                { model.startCheckout() }, Modifier, false
            ) {
                Column(modifier = Modifier
                    .background(UI.materialColors.background)
                    .fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    if(progressState.value) {
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    }
                    // The state values are read again inside the content lambda, which can
                    // recompose apart from the guard above.
                    CheckoutAddressesContent(
                        cart = cartState.value!!,
                        customer = customerState.value!!,
                        onAddEditAddress = { addressID ->
                            navigator.navigate(StoreRoutes.CheckoutEditAddress(addressID, CartViewModel.EditAddressKind.Shipping))
                        },
                        onChangeAddress = { addressID -> model.setShippingAddress(addressID) },
                        onChangeShippingMethod = { method -> model.setShippingMethod(method) }
                    )
                }
            }
        }
    )
}

/**
 * Main content for checkout addresses screen. Requires a reference to active cart and
 * customer information to display cart shipping address and available shipping methods.
 */
@Composable
fun CheckoutAddressesContent(cart: Cart,
                             customer: CustomerPaymentInfo,
                             onAddEditAddress: (addressID: Int?) -> Unit,
                             onChangeAddress: (addressID: Int) -> Unit,
                             onChangeShippingMethod: (ShippingMethod) -> Unit
) {
    // Scrolls vertically so a long address list plus the method list stay reachable inside the
    // pull-to-refresh container.
    Column (modifier = Modifier
        .verticalScroll(rememberScrollState())
        .padding(horizontal = UI.paddings.layout.screenEdgePortrait),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        EditAddressesView(
            Modifier,
            false,
            cart,
            customer,
            onAddEditAddress,
            onChangeAddress
        )
        HorizontalDivider()
        // With no available methods, neither the heading nor any radio rows are drawn.
        if(cart.availableShippingMethods.isNotEmpty()) {
            ShippingMethodsView(
                cart = cart,
                onChangeShippingMethod = onChangeShippingMethod
            )
        }
    }
}

/**
 * View for available shipping methods given currenty
 * selected address information.
 */
@Composable
private fun ShippingMethodsView(cart: Cart,
                                onChangeShippingMethod: (ShippingMethod) -> Unit
) {
    val modifier = Modifier.padding(vertical = UI.paddings.layout.screenEdgePortrait)
    Text(stringResource(R.string.store_checkout_shipping_select_method), modifier = modifier)
    // One row per available method, in the order the cart lists them.
    cart.availableShippingMethods.forEach { method ->
        val rowModifier = Modifier.padding(bottom = UI.paddings.medium)
        Row(modifier = rowModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            RadioButton(
                selected = cart.shippingMethod?.key == method.key,
                onClick = { onChangeShippingMethod(method) }
            )
            // The title is clickable with the same callback, so tapping the text selects the
            // method just like the radio button.
            Text(method.carrierTitle, style =
            UI.typography.titleSmall, modifier = Modifier
                .clickable { onChangeShippingMethod(method) }
                .padding(end = UI.paddings.extraSmall)
            )
            // A carrier image takes precedence: a free method that also has an image shows the
            // image and no free-shipping label.
            if(method.carrierImage != null) {
                SubcomposeAsyncImage(method.carrierImage, null,
                    modifier = Modifier.size(50.dp)
                )
            } else if(method.isFreeShipping) {
                PromoLabelVew(Modifier, stringResource(R.string.store_checkout_shipping_free_label))
            }
        }
    }
}
