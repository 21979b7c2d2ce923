/*
 * Acts as the collector for a flow of store open requests and turns each request into a navigation
 * on the given controller. The subtype of the emitted parameter picks the destination, and the
 * route is built from that parameter's fields. Null or unmatched values do nothing.
 */
package com.pelrira.features.node_store.navigation

import androidx.navigation.NavHostController
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.features.node_store.StoreGraphQLViewModel
import kotlinx.coroutines.flow.FlowCollector

class OpenParamCollector(
    private val navController: NavHostController,
) : FlowCollector<StoreGraphQLViewModel.StoreOpenParam?> {

    override suspend fun emit(value: StoreGraphQLViewModel.StoreOpenParam?) {
        when (value) {
            is StoreGraphQLViewModel.StoreOpenParam.Purchases -> {
                navController.navigate(StoreRoutes.PurchasedBooks)
            }

            is StoreGraphQLViewModel.StoreOpenParam.WishList -> {
                navController.navigate(StoreRoutes.WishList)
            }

            is StoreGraphQLViewModel.StoreOpenParam.Search -> {
                // The search text carried by the request becomes the route's argument.
                navController.navigate(StoreRoutes.Search(value.value))
            }

            is StoreGraphQLViewModel.StoreOpenParam.Category -> {
                // The category route is built from an ICategory, so one is made here from the
                // request's uid and title.
                navController.navigate(
                    StoreRoutes.Category.create(
                        ICategory.create(value.uid, 2, value.title)
                    )
                )
            }

            is StoreGraphQLViewModel.StoreOpenParam.BookInfo -> {
                navController.navigate(StoreRoutes.BookInfo(value.uid))
            }

            is StoreGraphQLViewModel.StoreOpenParam.PlaceOrderDone -> {
                navController.navigate(StoreRoutes.CheckoutComplete(value.orderNumberHash)) {
                    // Pops Checkout and every entry above it, so going back from the completion
                    // screen does not return to checkout.
                    popUpTo(StoreRoutes.Checkout::class) { inclusive = true }
                }
            }
            else -> {}
        }
    }
}
