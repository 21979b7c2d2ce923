/*
 * Maps each store route to the composable that draws it, forwarding the route's own fields as
 * screen arguments. Most entries call their screen directly, while the author entry first builds
 * its view model through Koin from the route's values. @JvmField exposes each lambda as a plain
 * static field instead of through a getter.
 */
package com.pelrira.features.node_store.navigation

import androidx.compose.runtime.Composable
import com.pelrira.features.node_store.screens.author.AuthorScreen
import com.pelrira.features.node_store.screens.author.AuthorViewModel
import com.pelrira.features.node_store.screens.orders.OrdersScreen
import com.pelrira.features.node_store.screens.orders.screens.OrderScreen
import com.pelrira.features.node_store.screens.product_info.ProductInfoScreen
import com.pelrira.features.node_store.screens.purchased_books.PurchasedBooksScreen
import com.pelrira.features.node_store.screens.wishlist.WishListScreen
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

// Screen content shown for each store route.
internal object StoreNavDisplayEntries {
    /**
     * Only the route's uid reaches the screen, which does its own loading from it.
     */
    @JvmField
    internal val productInfoEntry: @Composable (StoreRoutes.ProductInfo) -> Unit = {
        ProductInfoScreen(it.uid)
    }

    /**
     * Koin receives uid, urlKey and ModelMode.Auto as positional parameters, in this order.
     */
    @JvmField
    internal val authorEntry: @Composable (StoreRoutes.Author) -> Unit = {
        AuthorScreen(
            koinViewModel<AuthorViewModel>(
                parameters = { parametersOf(it.uid, it.urlKey, AuthorViewModel.ModelMode.Auto) },
            ),
        )
    }

    /**
     * This route's fields are not read here, so the screen opens the same way every time.
     */
    @JvmField
    internal val purchasedBooksEntry: @Composable (StoreRoutes.PurchasedBooks) -> Unit = {
        PurchasedBooksScreen()
    }

    @JvmField
    internal val ordersEntry: @Composable (StoreRoutes.Orders) -> Unit = {
        OrdersScreen()
    }

    /**
     * The route's order number picks which order the screen shows.
     */
    @JvmField
    internal val orderEntry: @Composable (StoreRoutes.Order) -> Unit = {
        OrderScreen(it.number)
    }

    @JvmField
    internal val wishListEntry: @Composable (StoreRoutes.WishList) -> Unit = {
        WishListScreen()
    }
}
