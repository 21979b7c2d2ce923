/*
 * Tracks whether one product is in the signed-in account's wishlist and changes that through store
 * GraphQL calls. The status flow only changes after a server response confirms it. Each operation
 * starts a progress task under its own Task key and stops it in finally, so the task ends even on
 * failure. Removing first re-reads the status to get the wishlist item id the remove mutation
 * needs. Failures go to the re-login use case and then to the GraphQL error handler, and are
 * rethrown only when neither handles them.
 */
package com.pelrira.features.node_store.screens.wishlist

import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.AddProductsToWishlistMutation
import com.pelrira.core.network.store.graphql.data.IsProductInWishlistQuery
import com.pelrira.core.network.store.graphql.data.RemoveProductsFromWishlistMutation
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.type.WishlistItemInput
import com.pelrira.core.network.store.graphql.tools.PurchaseReporting
import com.pelrira.core.network.store.graphql.utils.QueryUtils.toStatuses
import com.pelrira.core.network.store.graphql.utils.QueryUtils.toWishListItems
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class WishListProductViewModel(
    private val _product: IProductShort,
    private val _buttonOwner: String,
    private val _initialLoad: Boolean,
    private val _purchaseReporting: PurchaseReporting,
    private val _storeGraphQL: StoreGraphQL,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
) : BaseViewModel() {

    /**
     * Keys for progressTasks, one per network operation.
     */
    enum class Task {
        IsProductInWishList,
        AddProductInWishList,
        RemoveProductFromWishList,
    }

    val progressTasks = ProgressTasksManager()

    /**
     * Starts false until a status query or mutation says otherwise.
     */
    private val _isProductAdded : MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isProductInWishList: StateFlow<Boolean> = _isProductAdded.asStateFlow()

    /**
     * With _initialLoad false the status stays false until refreshProductItemStatus is called from
     * outside.
     */
    init {
        launch {
            if (_initialLoad) {
                refreshProductItemStatus()
            }
        }
    }

    /**
     * Returns the product's wishlist item id, or null when no account is signed in, the product is
     * not listed, or a handled error occurs. For example, a status with matching uid and itemId 42
     * returns 42.
     */
    suspend fun refreshProductItemStatus(): Int? {
        if (_storeGraphQL.currentAccountWithTokens == null)
            return null

        progressTasks.start(Task.IsProductInWishList)

        var result: Int? = null
        try {
            val response = _storeGraphQL.api()
                .query(IsProductInWishlistQuery(listOf(_product.uid)))
                .execute()

            val state = response
                .dataAssertNoErrors
                .isProductInWishlist
                ?.toStatuses()
                ?.firstOrNull { _product.uid == it.uid }

            result = state?.itemId

            // A missing status counts as not added, so the flow is reset to false.
            _isProductAdded.emit(state?.isAdded ?: false)
        } catch (e: Throwable) {
            // This path does not consult the re-login use case.
            if (!_storeGraphQL.handleThrowable(e))
                throw e
        } finally {
            progressTasks.stop(Task.IsProductInWishList)
        }

        return result
    }

    fun addProduct(callback: (() -> Unit)? = null): Job = launch {
        var log = ""
        progressTasks.start(Task.AddProductInWishList)
        try {
            val response = _storeGraphQL.api()
                .mutation(
                    AddProductsToWishlistMutation(
                        id = "",
                        items = listOf(
                            WishlistItemInput.Builder()
                                .sku(_product.sku)
                                .quantity(1.0)
                                .build()
                        )
                    )).execute()

            // The added item is found by sku here. The status query matches by uid, and removal
            // checks by id.
            val item = response
                .dataAssertNoErrors
                .addProductsToWishlist
                ?.toWishListItems(_storeGraphQL.config())
                ?.firstOrNull { _product.sku == it.product.sku }

            // A response without the item leaves the flow unchanged and skips the callback and
            // reporting.
            if (item != null) {
                _isProductAdded.emit(true)
                log = "true"
                callback?.invoke()
                _purchaseReporting.logAddToWishList(listOf(_product to 1L), _buttonOwner)
            }
        } catch (e: Throwable) {
            if (!_needReLoginUseCase.execute(e)) {
                if (!_storeGraphQL.handleThrowable(e))
                    throw e
            }
        } finally {
            // res is "true" only after a confirmed add, and "" on a missing item or a handled
            // error.
            progressTasks.stop(Task.AddProductInWishList, res = log)
        }
    }

    fun removeProduct(): Job = launch {
        var log = ""
        progressTasks.start(Task.RemoveProductFromWishList)
        try {
            // This nests the IsProductInWishList task inside this one. A null id ends the
            // coroutine without a mutation, and finally still stops the task with "".
            val itemId = refreshProductItemStatus() ?: return@launch
            val response = _storeGraphQL.api()
                .mutation(
                    RemoveProductsFromWishlistMutation(
                        id = "",
                        items = listOf(itemId.toString()),
                    )
                ).execute()

            // true when the product is still listed in the returned wishlist
            val ok = response
                .dataAssertNoErrors
                .removeProductsFromWishlist
                ?.toWishListItems(_storeGraphQL.config())
                ?.any { _product.id == it.product.id }
                ?: false

            // The product missing from the returned list counts as removed. A null list also
            // counts as removed.
            if (!ok) {
                _isProductAdded.emit(false)
                log = "true"
            }
        } catch (e: Throwable) {
            if (!_needReLoginUseCase.execute(e)) {
                if (!_storeGraphQL.handleThrowable(e))
                    throw e
            }
        } finally {
            progressTasks.stop(Task.RemoveProductFromWishList, res = log)
        }
    }
}
