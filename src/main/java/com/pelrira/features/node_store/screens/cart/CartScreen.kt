/*
 * Renders the store cart screen: a top bar with a back button, an item-count title and a clear-all
 * action, above a pull-to-refresh body. The body shows either the cart items with a checkout panel
 * or an empty-cart view. CartScreen collects the cart, progress and root-category flows and passes
 * plain values and navigation callbacks to CartContent, which picks the layout; CartBottomBar
 * draws the total and the checkout button. Opening the screen calls onOpenCart once, and pulling
 * to refresh calls loadCart. The checkout panel's measured height is sent to SnackBarManager
 * through a modifier that reports only once.
 */
package com.pelrira.features.node_store.screens.cart

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.core.network.store.graphql.data.RootCategory
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.features.bookshelves.dialogs.LocalDialogManager
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.bookshelves.snackbar.SnackBarManager
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.LocalCoverSize
import com.pelrira.resources.ui.theme.compositions.local_cover_size.ScaleCoverWidth
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarActionButton
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.screens.cart.view.CartItemView
import com.pelrira.features.node_store.screens.category.tools.CategoriesProviderFactory
import com.pelrira.features.node_store.screens.cart.view.EmptyCartView
import com.pelrira.resources.ui.theme.UI
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * The view model is resolved against the hosting activity's ViewModelStore, so the same instance
 * outlives this screen's navigation entry. The cast throws if the current activity is not a
 * ComponentActivity.
 */
@Composable
fun CartScreen(
    navigator: Navigator,
    model: CartViewModel = koinViewModel(viewModelStoreOwner = LocalActivity.current as ComponentActivity)
) {
    // This scope is tied to this composition and is cancelled when the screen leaves it. It runs
    // loadCart from the refresh callback, which is not itself a coroutine.
    val scope = rememberCoroutineScope()
    // A constant key runs this effect only once each time the screen enters composition.
    // Recompositions do not run it again.
    LaunchedEffect(key1 = Unit) {
        model.onOpenCart()
    }

    // The collection stays active while the screen is composed, so every emission with at least
    // one item navigates to Checkout. A null cart fails the == true test, so it does not navigate.
    if (CartViewModel.testAutoBuyMode) LaunchedEffect(key1 = Unit) {
        model
            .cartFlow
            .collect { cart ->
                if (cart?.items?.isNotEmpty() == true)
                    navigator.navigate(StoreRoutes.Checkout)
            }
    }

    // The dialog manager is read here in composable scope because the button's onClick lambda runs
    // outside composition and cannot read CompositionLocals.
    val manager = LocalDialogManager.current

    val cart = model.cartFlow.collectAsState()

    LocalScaffold.Compose(
        scaffold = {
            val navigationIcon = TopBarItemDrawer.NavBackButton {
                navigator.goBack()
            }
            val title = TopBarItemTitle.TitleCount(
                stringResource(R.string.topbar_cart_title),
                stringResource(R.string.topbar_cart_title_secondary, cart.value?.totalQuantity ?: 0)
            )
            val actions = listOfNotNull(
                cart.value?.let { cart ->
                    val dialogTitle = stringResource(R.string.cart_clear_all_dialog_title)
                    // The strings and the error colour are resolved during composition because the
                    // click handler cannot call composable functions. The message is formatted
                    // with the totalQuantity current at that point.
                    val dialogMessage = stringResource(R.string.cart_clear_all_dialog_message, cart.totalQuantity)
                    val errorColor = UI.materialColors.error

                    // When items is empty, takeIf turns the button into null, the same as a null
                    // cart through let, and listOfNotNull then leaves the bar with no actions. The
                    // confirm callback clears the cart by the id captured in this composition.
                    TopBarActionButton.TextButton(
                        textId = R.string.cart_action_clear_all,
                        color = UI.materialColors.primary,
                        onClick = {
                            manager.showConfirm(
                                message = dialogMessage,
                                title = dialogTitle,
                                onConfirmButtonClick = { model.clearCart(cart.id) },
                                color = errorColor,
                                positiveButtonResId = R.string.cart_clear_all_dialog_positive
                            )
                        }
                    ).takeIf {
                        cart.items.isNotEmpty()
                    }
                }
            )
            AppToolBar(
                content = TopBarContent(
                    navUpItem = navigationIcon,
                    titleItem = title,
                    actionMenuItems = actions
                )
            )
        },
        content = {
            PullRefreshView(
                onRefresh = {
                    scope.launch {
                        // loadCart runs in the screen's composition scope, so leaving the screen
                        // cancels a reload that is still in progress.
                        model.loadCart()
                    }
                },
                isRefreshing = false
            ) {
                // Resources are captured here so the non-composable onCategory callback can turn a
                // category's titleId into a string for the route.
                val resources = LocalResources.current
                val cartValue by model.cartFlow.collectAsState()
                // This Boolean is true while the view model's progress tasks report work in
                // process, and it shows the linear indicator above the content.
                val progressTasks by model.progressTasks.inProcessFlow.collectAsState()
                // The root categories come from the factory's current provider. A null value
                // becomes an empty list when it is passed to CartContent.
                val rootCategories by koinInject<CategoriesProviderFactory>().current.rootCategories.collectAsState()

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .background(
                            UI.materialColors.background
                        )
                        .fillMaxSize()
                ) {
                    if (progressTasks)
                        LinearProgressIndicator(Modifier.fillMaxWidth())

                    // The navigation callbacks are built here so CartContent and its children stay
                    // free of Navigator.
                    CartContent(
                        cart = cartValue,
                        rootCategories = rootCategories?.items ?: emptyList(),
                        onCheckout = { navigator.navigate(StoreRoutes.Checkout) },
                        onCategory = { category ->
                            navigator.navigate(
                                StoreRoutes.Category(
                                    uid = category.category.uid,
                                    name = resources.getString(category.type.titleId)
                                )
                            )
                        },
                        onBottomPadding = { padding ->
                            SnackBarManager.setBottomPadding(padding)
                        },
                        onWishList = { navigator.navigate(StoreRoutes.WishList()) }
                    )
                }
            }
        }
    )
}

/**
 * Shows the item list and the checkout panel when the cart has items; otherwise it shows
 * EmptyCartView. A null cart and an empty cart take the same empty branch. A CoverSize is supplied
 * through LocalCoverSize to every view inside.
 */
@Composable
private fun CartContent(
    cart: Cart?,
    rootCategories: List<RootCategory>,
    onCheckout: () -> Unit,
    onCategory: (RootCategory) -> Unit,
    onBottomPadding: (Int) -> Unit,
    onWishList: () -> Unit,
) {
    val coverSizeDefault = integerResource(id = com.pelrira.resources.ui.R.integer.thumb_scale_size_default)
    // The CoverSize is remembered with the resolved integer as its key, so a different resource
    // value, for example after a configuration change, builds a new default.
    val coverSize = remember(coverSizeDefault) {
        mutableStateOf(CoverSize(ScaleCoverWidth(coverSizeDefault), false))
    }

    CompositionLocalProvider(LocalCoverSize provides coverSize.value) {
        if (cart != null && cart.items.isNotEmpty()) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.fillMaxSize()
            ) {
                // weight(1f) gives the scrolling item list all the height the bottom panel does
                // not use, so the checkout panel stays pinned at the bottom while the items
                // scroll.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .fillMaxWidth()
                ) {
                    // A plain Column composes every item at once, with no lazy windowing and no
                    // stable keys.
                    cart.items.forEach { item ->
                        CartItemView(
                            item = item,
                        )
                    }
                }

                // The panel wraps its own height, and that height is what the positioning callback
                // below reports.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    // Whether a divider separates the list from the panel depends on the theme
                    // setup flag.
                    if (UI.setup.showBottomPanelDivider)
                        HorizontalDivider()

                    // The bar's measured height is passed to SnackBarManager so snackbars can sit
                    // above the checkout panel. The regular price is the total itself, so only the cart's grand
                    // total is shown as the final price.
                    CartBottomBar(
                        modifier = Modifier.onGloballyPositionedOnce(onBottomPadding),
                        price = LocalPrice(
                            final = cart.prices.grandTotal,
                            regular = cart.prices.grandTotal,
                            currency = cart.config.currency
                        ),
                        onClick = onCheckout,
                    )
                }
            }
        } else {
            // The category callback is wrapped in a lambda that only forwards to onCategory. The
            // wish-list callback is passed through unchanged.
            EmptyCartView(
                rootCategories,
                onWishList,
                { category -> onCategory(category) }
            )
        }
    }
}

/**
 * Lays out a row with the total label and the price, then a centred checkout button below it. Only
 * finalAsString of the given price is displayed.
 */
@Composable
private fun CartBottomBar(
    modifier: Modifier = Modifier,
    price: LocalPrice,
    onClick: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .wrapContentHeight()
            .padding(
                horizontal = UI.paddings.layout.screenEdgePortrait,
                vertical = UI.paddings.layout.contentGapPortrait,
            )
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                text = stringResource(R.string.cart_total),
                color = UI.materialColors.onSurface,
                style = UI.typography.titleLarge
            )

            Text(
                text = price.finalAsString,
                color = UI.materialColors.primary,
                style = UI.typography.headlineSmall
            )
        }
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = UI.paddings.layout.contentGapPortrait
                )
        ) {
            // The button takes the theme's outline border and its rounded corner shape. Its
            // padding matches the screen-edge inset horizontally.
            Button(
                onClick = onClick,
                border = BorderStroke(
                    UI.styles.border.base,
                    UI.materialColors.outline
                ),
                shape = UI.cornerShape.rounded,
                colors = ButtonDefaults.buttonColors(),
                contentPadding = PaddingValues(
                    vertical = UI.paddings.small,
                    horizontal = UI.paddings.layout.screenEdgePortrait,
                ),
                modifier = Modifier
            ) {
                Text(
                    text = stringResource(R.string.cart_action_checkout)
                )
            }
        }
    }
}

// Reports the measured height only on the first layout pass.
private fun Modifier.onGloballyPositionedOnce(onPosition: (Int) -> Unit): Modifier {
    // The flag is a plain captured variable, not remembered state, so the once-only guard applies
    // only to the modifier instance returned by this call.
    var positioned = false
    return onGloballyPositioned {
        if (!positioned) {
            // The height is in pixels. For a panel measured at 180 px,
            // SnackBarManager.setBottomPadding(180) is called, and later layout passes of the same
            // modifier are ignored.
            onPosition(it.size.height)
            positioned = true
        }
    }
}
