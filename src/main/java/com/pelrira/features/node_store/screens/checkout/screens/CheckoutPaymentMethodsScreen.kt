/*
 * Shows the checkout step where the shopper picks a payment method and, when the cart asks for
 * one, a billing address. CheckoutPaymentMethodsScreen reads cart and customer state from an
 * activity-scoped CartViewModel. It pops back if either is missing or the cart has no items.
 * Otherwise it wraps CheckoutPaymentMethodsContent in a scaffold with a back toolbar,
 * pull-to-refresh and a progress bar. Taps go out through callbacks to the view model or
 * navigator, and the checked radio button changes only when the cart flow emits an updated cart.
 */
package com.pelrira.features.node_store.screens.checkout.screens

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.SubcomposeAsyncImage
import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.core.network.store.graphql.data.CustomerPaymentInfo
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
import com.pelrira.resources.ui.theme.UI
import org.koin.androidx.compose.koinViewModel

/**
 * Draws one row per available payment method, each with a radio button, a title and an icon. It
 * holds no selection state of its own: a row shows as checked only when its code equals
 * cart.paymentMethod.code. If two methods shared a code, both rows would show as checked.
 */
@Composable
private fun PaymentsView(
    cart: Cart,
    onSetPaymentMethod: (String) -> Unit
) {
    Spacer(
        modifier = Modifier.size(UI.paddings.layout.screenEdgePortrait + UI.paddings.extraSmall)
    )
    // Rows keep the order of availablePaymentMethods. An empty list leaves only the leading
    // spacer.
    for (item in cart.availablePaymentMethods) {
        BoxWithConstraints {
            // Caps the icon at a quarter of the row's maximum width, so a 400dp row allows an icon
            // at most 100dp wide and 100dp tall.
            val iconWidth = this.maxWidth * 0.25f
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Tapping the whole row and tapping the radio button call the same
                        // callback with the same code.
                        onSetPaymentMethod(item.code)
                    }
                    .padding(bottom = UI.paddings.extraSmall)
                ,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                RadioButton(
                    selected = cart.paymentMethod.code == item.code,
                    onClick = { onSetPaymentMethod(item.code) }
                )
                Text(
                    text = item.title,
                    modifier = Modifier.weight(1f),
                    maxLines = 5,
                    style = UI.typography.bodyLarge
                )
                // In a preview the bundled drawable is always shown. Otherwise, an empty image
                // string falls back to that drawable only when the code is "googlepay". Any other
                // code passes its image string through unchanged, even when it is empty.
                SubcomposeAsyncImage(
                    model = if (UI.isPreview) R.drawable.multisafepay_googlepay else if (item.additionData.image.isEmpty() && item.code == "googlepay") R.drawable.multisafepay_googlepay else item.additionData.image,
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.height(60.dp).widthIn(max = iconWidth).heightIn(max = iconWidth)
                )
            }
        }
    }

}

/**
 * Stacks the payment rows and, only when cart.isBillingRequire is true, a divider, a heading and
 * the billing address editor. All of it sits in one vertically scrolling column with horizontal
 * screen-edge padding.
 */
@Composable
fun CheckoutPaymentMethodsContent(cart: Cart, customer: CustomerPaymentInfo, onSetPaymentMethod:(String)->Unit, onAddEditAddress: (Int?)->Unit, onChangeAddress: (Int)->Unit) {
    Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(vertical = 0.dp, horizontal = UI.paddings.layout.screenEdgePortrait), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        PaymentsView(cart, onSetPaymentMethod)
        if (cart.isBillingRequire) {
            HorizontalDivider(modifier = Modifier.padding(top = UI.paddings.layout.screenEdgePortrait))
            Text(stringResource(R.string.store_checkout_payment_billing_address_title), modifier = Modifier.padding(top = UI.paddings.layout.screenEdgePortrait))
            // billing = true selects the billing side of the shared address editor, and the two
            // address callbacks pass straight through.
            EditAddressesView(billing = true, cart = cart, customer = customer, onAddEditAddress = onAddEditAddress, onChangeAddress = onChangeAddress)
        }
    }
}

/**
 * The default view model is resolved against the current activity, so every screen that resolves
 * it this way shares one CartViewModel instance. The cast throws if the current activity is null
 * or is not a ComponentActivity.
 */
@Composable
fun CheckoutPaymentMethodsScreen(navigator: Navigator, model: CartViewModel = koinViewModel(viewModelStoreOwner = LocalActivity.current as ComponentActivity)) {
    val cart = model.cartFlow.collectAsState()
    val customer = model.customerFlow.collectAsState()
    // This check runs during composition; popBackStack is called once from an effect while
    // the cart is missing or empty, or the customer is missing.
    if (cart.value == null || cart.value?.items?.isEmpty() == true || customer.value == null) {
        LaunchedEffect(Unit) {
            navigator.popBackStack()
        }
    } else {
        // Collected only in this branch, so the progress flow is observed only while a cart and
        // customer are present.
        val inProcess = model.progressTasks.inProcessFlow.collectAsState()
        LocalScaffold.Compose(
            {
                AppToolBar(
                    TopBarContent(
                        false,
                        TopBarItemDrawer.NavBackButton {
                            navigator.goBack()
                        },
                        TopBarItemTitle.Title(stringResource(R.string.topbar_checkout_title)),
                        emptyList()
                    )
                )
            }
        ) {
            // A pull gesture calls startCheckout on the shared model. Any refreshed cart or
            // progress reaches this screen through the flows collected above.
            PullRefreshView(
                onRefresh = {
                    model.startCheckout()
                }
            ) {
                Column(Modifier.background(UI.materialColors.background).fillMaxSize()) {
                    // The comparison with true also treats a null progress value as not running.
                    if (inProcess.value == true) {
                        LinearProgressIndicator(Modifier.fillMaxWidth())
                    }
                    // The non-null assertions depend on the null checks made earlier in this same
                    // composition. The address id is forwarded unchanged into the edit route with
                    // the Billing kind, while choosing an existing address goes to
                    // setBillingAddress on the model.
                    CheckoutPaymentMethodsContent(
                        cart.value!!,
                        customer.value!!,
                        model::setPaymentMethod,
                        onAddEditAddress = {
                            navigator.navigate(
                                StoreRoutes.CheckoutEditAddress(
                                    it,
                                    CartViewModel.EditAddressKind.Billing
                                )
                            )
                        }, onChangeAddress = {
                            model.setBillingAddress(it)
                        }
                    )
                }
            }
        }
    }
}
