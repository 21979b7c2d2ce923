/*
 * Builds the checkout screen over the CartViewModel and runs its side effects. The public
 * composable starts the handlers, collects cart, customer and progress state, and passes plain
 * values and callbacks to a private layout. The handlers start checkout, open payment URLs in a
 * custom tab and show errors as dialogs. An order reaches the completion route in one of two ways:
 * at once, when its payment type needs no URL, or on the next resume once a placed order is held.
 * Both ways reload the cart, go back to Checkout and then push CheckoutComplete.
 */
package com.pelrira.features.node_store.screens.checkout

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.activity.compose.LocalActivity
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.core.network.store.graphql.data.CustomerPaymentInfo
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.features.bookshelves.dialogs.DialogsManager
import com.pelrira.features.bookshelves.dialogs.LocalDialogManager
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.screens.cart.CartViewModel
import com.pelrira.features.node_store.screens.checkout.views.BottomPayNowPanelView
import com.pelrira.features.node_store.screens.checkout.views.CheckoutListView
import com.pelrira.features.node_store.screens.checkout.views.OrderListView
import com.pelrira.features.node_store.screens.checkout.views.OrderSummary
import com.pelrira.features.node_store.tools.CustomTabUtils
import com.pelrira.resources.ui.theme.UI
import org.koin.androidx.compose.koinViewModel

/**
 * Reads the CartViewModel from the activity's store, so it is the same instance other screens in
 * that activity get.
 */
@Composable
fun CheckoutScreen(
    navigator: Navigator,
    model: CartViewModel = koinViewModel(viewModelStoreOwner = LocalActivity.current as ComponentActivity)
) {
    // The handlers run before any state is collected, so their effects start on first composition;
    // pull-to-refresh calls startCheckout again later.
    CheckoutScreenHandlers(navigator, model)

    // Drives only the progress bar, so it may show for any running task, not just order placement.
    val isPlacingOrder = model.progressTasks.inProcessFlow.collectAsState()
    val taskMap = model.progressTasks.taskMapFlow.collectAsState()
    // Keyed on the current map, so a fresh derived state is built for each new map; the value is
    // false only while the PlaceOrder task is in it.
    val isNotPlacingOrder = remember(taskMap.value) {
        derivedStateOf { !taskMap.value.data.containsKey(CartViewModel.Task.PlaceOrder) }
    }
    // isRefreshing stays false, so pulling gives no spinner of its own; the linear bar above shows
    // progress instead.
    PullRefreshView(
        onRefresh = { model.startCheckout() },
        isRefreshing = false
    ) {
        Column(Modifier.background(UI.materialColors.background).fillMaxSize()) {
            if (isPlacingOrder.value) {
                LinearProgressIndicator(Modifier.fillMaxWidth())
            }
            val cart = model.cartFlow.collectAsState().value

            // A null cart or an empty item list leaves nothing to check out, so the screen pops
            // itself and skips the rest of the column. Null items do not count as empty here.
            // It pops only while it is on top: a placed order empties the cart while the screen is
            // still leaving, under the CheckoutComplete that replaced it.
            if (cart == null || cart.items?.isEmpty() == true) {
                // With a Unit key the pop is asked for once while this branch stays composed, not
                // on every recomposition.
                LaunchedEffect(Unit) {
                    if (navigator.lastOrNull() == StoreRoutes.Checkout) navigator.popBackStack()
                }
                return@PullRefreshView
            }

            // The customer may be null; it is passed on as info unchanged.
            val customer = model.customerFlow.collectAsState()
            CheckoutScreen(
                navigator = navigator,
                cart = cart,
                info = customer.value,
                storeCode = model.storeCode,
                onBuyClick = model::onBuyClick,
                onSetDiscount = model::onSetDiscount,
                onUnSetDiscount = model::onUnSetDiscount,
                isNotPlacingOrder = isNotPlacingOrder.value
            )
        }
    }
}

@Composable
private fun CheckoutScreen(
    navigator: Navigator,
    cart: Cart,
    info: CustomerPaymentInfo?,
    storeCode: String,
    onBuyClick: () -> Unit,
    onSetDiscount: (String) -> Unit,
    onUnSetDiscount: () -> Unit,
    isNotPlacingOrder: Boolean
) {
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        val scrollState = rememberScrollState()
        // weight(1f) gives the scrolling part all the height left after the bottom panel, so the
        // pay panel stays pinned below the list.
        Column(Modifier
            .weight(1f)
            .fillMaxSize()
            .verticalScroll(scrollState)
        ) {
            OrderListView(cart)
            HorizontalDivider()
            // Discount editing is disabled while an order is being placed, like the checkout list
            // and the pay panel.
            OrderSummary(
                cart,
                onSetDiscount = onSetDiscount,
                onUnSetDiscount = onUnSetDiscount,
                enabled = isNotPlacingOrder
            )

            HorizontalDivider()

            CheckoutListView(cart, info, navigator, isNotPlacingOrder)
        }
        Column(Modifier.fillMaxWidth().wrapContentHeight()) {
            if (UI.customStyles.showBottomPanelDivider) {
                HorizontalDivider()
            }
            BottomPayNowPanelView(cart, storeCode, true, onBuyClick, isNotPlacingOrder)
        }
    }
}

@Composable
fun CheckoutScreenHandlers(
    navigator: Navigator,
    viewModel: CartViewModel
) {
    val context = LocalContext.current
    // A preview has no provided dialog manager, so it gets a fresh one.
    val dialogs = if (UI.isPreview) DialogsManager() else LocalDialogManager.current

    LaunchedEffect(Unit) {
        viewModel.startCheckout()
    }

    LaunchedEffect(Unit) {
        viewModel.paymentUrlFlow.collect {
            // A null URL is passed on as an empty string rather than skipped.
            CustomTabUtils.launchUrl(it.orEmpty(), context)
        }
    }

    LaunchedEffect(Unit) {
        viewModel.errorMessage.collect {
            dialogs.showError(it)
        }
    }

    LaunchedEffect(Unit) {
        // orders that need no payment url complete right away
        viewModel.placedOrderFlow.collect {
            // Other payment types wait here; they finish through the resume observer below, after
            // the user returns from the payment page.
            if (it?.paymentType?.isWithoutPaymentUrl() == true) {
                viewModel.loadCart()
                // The back stack is trimmed to Checkout before CheckoutComplete is pushed; this
                // order lets the new route replace checkout, as the pop guard above expects.
                navigator.popUpTo(StoreRoutes.Checkout)
                navigator.navigate(StoreRoutes.CheckoutComplete(it.numberHash))
            }
        }
    }


    // Held as State so the observer reads the latest placed order at resume time without being
    // registered again.
    val placedOrder = viewModel.placedOrderFlow.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner gets a new observer and the old one is removed.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // an already placed order completes the checkout when the screen resumes
                placedOrder.value?.let {
                    viewModel.loadCart()
                    navigator.popUpTo(StoreRoutes.Checkout)
                    navigator.navigate(StoreRoutes.CheckoutComplete(it.numberHash))
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer stops resume events from moving the navigator after this screen
        // has left composition.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
