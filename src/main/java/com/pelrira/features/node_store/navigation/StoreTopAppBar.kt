/*
 * Builds the store's top app bar actions: a search button, a cart button with an item count, and
 * an account dropdown menu. Every click goes through the navigator from LocalNavigator, so these
 * functions must run inside a composition that provides it. The cart count comes from a
 * CartViewModel scoped to the activity, whose cart flow is collected as state. The cart button is
 * dropped when the store's products are disabled.
 */
package com.pelrira.features.node_store.navigation

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.interfaces.ILegacyNavigationImplementation
import com.pelrira.features.bookshelves.views.topbar.TopBarActionButton
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.screens.cart.CartViewModel
import com.pelrira.features.node_store.tools.LocalCurrentEmail
import com.pelrira.features.node_store.tools.LocalNavigator
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

@Composable
fun topAppBarDefaultMenuItems(): List<TopBarActionButton> {
    val navigator = LocalNavigator.current
    // listOfNotNull drops the cart entry when it returns null, so the bar shows search and account
    // only.
    return listOfNotNull(
        TopBarActionButton.SearchButton(onClick = { navigator.navigate(StoreRoutes.Search()) }),
        topAppBarCartActionButton(),
        topAppBarDropDownAccountActionButton(),
    )
}

//region cart action button
@Composable
fun topAppBarCartActionButton(
    config: Configs = koinInject(),
): TopBarActionButton? {
    val navigator = LocalNavigator.current
    // The cart view model is shared across the whole activity.
    val activity = LocalActivity.current as ComponentActivity
    // LocalActivity must be a ComponentActivity here, or the cast throws.
    val cartViewModel = koinViewModel<CartViewModel>(viewModelStoreOwner = activity)
    // Collecting as state recomposes the bar on every cart change, so the badge count follows the
    // cart.
    val cart by cartViewModel.cartFlow.collectAsState()
    // The check uses the view model's storeCode, so a store without products gets no cart button.
    return if (config.store.isProductsEnabled(cartViewModel.storeCode)) {
        // A null cart shows as 0 items, for example before any cart value arrives.
        val count = cart?.totalQuantity ?: 0
        TopBarActionButton.BucketButton(
            itemsCount = count,
            onClick = { navigator.navigate(StoreRoutes.Cart) },
        )
    } else null
}
//endregion

//region dropdown account button
@Composable
fun topAppBarDropDownAccountActionButton(
    loginService: ILegacyNavigationImplementation = koinInject(),
): TopBarActionButton? {
    val context = LocalContext.current
    val navigator = LocalNavigator.current
    // The dropdown is never null; its first item is always the account entry labelled with the
    // current email.
    return TopBarActionButton.DropdownMenu(
        imageId = R.drawable.ic_account_circle,
        items = mutableListOf<TopBarActionButton>(
            TopBarActionButton.AccountButton(
                text = LocalCurrentEmail.current,
                onClick = { loginService.loginToStore(context, true) },
            )
        ).apply {
            // With an empty email the menu holds only the account entry; otherwise purchased books
            // and wish list follow it, in that order.
            if (LocalCurrentEmail.current.isNotEmpty()) {
                add(
                    TopBarActionButton.PurchasedBooksButton(
                        onClick = { navigator.navigate(StoreRoutes.PurchasedBooks) }
                    )
                )
                add(
                    TopBarActionButton.WishListButton(
                        onClick = { navigator.navigate(StoreRoutes.WishList()) }
                    )
                )
            }
        }
    )
}
//endregion
