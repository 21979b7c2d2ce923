/*
 * Turns finished wishlist tasks into snackbars. A completed remove or add whose result is the
 * string "true" sends the matching message. Running tasks, other results and other tasks are
 * ignored.
 */
package com.pelrira.features.node_store.screens.book_info.views

import com.pelrira.core.tools.tools.RunningTask
import com.pelrira.features.bookshelves.snackbar.SnackBarManager
import com.pelrira.features.node_store.screens.wishlist.WishListProductViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class WishListMessageCollector(
    private val productRemovedMessage: String,
    private val productAddMessage: String,
) : FlowCollector<RunningTask> {
    override suspend fun emit(value: RunningTask) {
        // A null or "false" result sends nothing.
        if (value.task == WishListProductViewModel.Task.RemoveProductFromWishList
            && !value.isRun
            && value.res == "true"
        ) {
            SnackBarManager.send(productRemovedMessage)
        } else if (value.task == WishListProductViewModel.Task.AddProductInWishList
            && !value.isRun
            && value.res == "true"
        ) {
            SnackBarManager.send(productAddMessage)
        }
    }
}
