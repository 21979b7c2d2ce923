/*
 * Holds the composable content for each store destination as a lambda that receives the
 * destination's back-stack entry. Destinations that take an argument decode the entry into their
 * typed route and pass one field to the screen. The other destinations ignore the entry and show a
 * screen with no arguments.
 */
package com.pelrira.features.node_store.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import com.pelrira.features.node_store.screens.orders.OrdersScreen
import com.pelrira.features.node_store.screens.orders.screens.OrderScreen
import com.pelrira.features.node_store.screens.product_info.ProductInfoScreen
import com.pelrira.features.node_store.screens.purchased_books.PurchasedBooksScreen
import com.pelrira.features.node_store.screens.wishlist.WishListScreen

object ComposableSingletons {
    /**
     * Composable content of the store navigation graph destinations.
     */
    object StoreNavGraphKt {
        /**
         * Reads the entry's arguments as StoreRoutes.ProductInfo and passes only the uid on. It
         * must therefore be registered only for the ProductInfo destination, because the decode
         * relies on that route's argument layout.
         */
        internal val productInfoRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
             { backStackEntry: NavBackStackEntry ->
                ProductInfoScreen(
                    backStackEntry.toRoute<StoreRoutes.ProductInfo>().uid
                )
            }

        /**
         * The entry is unused, because the purchased books screen takes no input.
         */
        internal val purchasedBooksRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
             {
                PurchasedBooksScreen()
            }

        internal val ordersRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
             {
                OrdersScreen()
            }

        /**
         * This works like productInfoRoute, but it decodes StoreRoutes.Order and passes its number
         * to the order screen.
         */
        internal val orderRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
             { backStackEntry: NavBackStackEntry ->
                OrderScreen(
                    backStackEntry.toRoute<StoreRoutes.Order>().number
                )
            }

        internal val wishListRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
             {
                WishListScreen()
            }
    }
}
