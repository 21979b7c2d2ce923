/*
 * Changes or removes one line of the shopping cart through store GraphQL mutations and pushes the
 * cart the server returns into the current cart state provider. Each public method launches a
 * coroutine that marks its Task as running, sends the mutation, converts the returned cart
 * fragment with QueryCartsUtils, hands the result to the provider and then reports the change to
 * purchase reporting. A failure is offered first to the re-login use case and then to the store's
 * own error handler, and it is rethrown only if neither takes it. The Task is stopped in a finally
 * block, so the mark is cleared on success and on failure alike.
 */
package com.pelrira.features.node_store.screens.cart.view

import androidx.lifecycle.ViewModel
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.CartItem
import com.pelrira.core.network.store.graphql.data.RemoveItemFromCartMutation
import com.pelrira.core.network.store.graphql.data.UpdateCartItemsMutation
import com.pelrira.core.network.store.graphql.data.type.CartItemUpdateInput
import com.pelrira.core.network.store.graphql.data.type.RemoveItemFromCartInput
import com.pelrira.core.network.store.graphql.data.type.UpdateCartItemsInput
import com.pelrira.core.network.store.graphql.tools.PurchaseReporting
import com.pelrira.core.network.store.graphql.utils.QueryCartsUtils
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.core.network.store.graphql.tools.CartStateProvider
import com.pelrira.core.network.store.graphql.tools.CartStateProvidersFactory
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import kotlinx.coroutines.Job

class CartItemViewModel(
    private val _storeGraphQL: StoreGraphQL,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
    private val _stateFactory: CartStateProvidersFactory,
    private val _appPreferences: AppPreferences,
    private val _purchaseReporting: PurchaseReporting
) : ViewModel(), IOnLogger {
    /**
     * Holds which Task is in progress, keyed by the enum below; each launched job starts its key
     * before sending the request and stops it when it finishes.
     */
    val progressTasks = ProgressTasksManager()

    enum class Task {
        UpdateCartProduct,
        RemoveCartProduct
    }

    /**
     * This is read from the factory on every access rather than cached, so each read sees
     * whichever provider is current at that moment.
     */
    private val state: CartStateProvider
        get() = this._stateFactory.current

    /**
     * Sets the item's quantity to an absolute value, not an offset, and returns the launched Job.
     */
    fun updateCartItem(cartItem: CartItem, quantity: Int): Job {
        return with(SharedFlowUtils) {
            this@CartItemViewModel.launch {
                progressTasks.start(Task.UpdateCartProduct)
                try {
                    val response = _storeGraphQL.api()
                        .mutation(UpdateCartItemsMutation.Builder()
                            .input(UpdateCartItemsInput.Builder()
                                .cart_id(state.cart!!.id)
                                .cart_items(listOf(CartItemUpdateInput.Builder()
                                    .cart_item_uid(cartItem.uid)
                                    .quantity(quantity.toDouble())
                                    .build())).build())
                            .build())
                        .execute()
                    val data = response.dataAssertNoErrors
                    // The provider is captured only after the response arrives; the cart id in the
                    // request was read from state earlier, when the request was built.
                    val provider = state
                    val cart = data.updateCartItems?.cart?.cartFragment?.let { cartFragment ->
                        QueryCartsUtils.toCart(cartFragment, _storeGraphQL.config(), _appPreferences)
                    }
                    // A response without a cart fragment makes this line throw, and that error
                    // goes through the same catch as a network failure.
                    provider.cartUpdate(cart!!)
                    // Report only the change in quantity, as an addition or a removal
                    val quantityChange = quantity - cartItem.quantity
                    // For example, going from 2 to 5 gives a change of 3, which is logged as an
                    // addition of 3. Going from 4 to 1 gives -3, which is logged as a removal of
                    // 3. An unchanged quantity logs nothing.
                    if (quantityChange > 0) {
                        _purchaseReporting.logAddToCart(
                            listOf(Pair(cartItem.product, quantityChange.toLong())), "Cart")
                    } else if (quantityChange < 0) {
                        _purchaseReporting.logRemoveFromCartCart(
                            listOf(Pair(cartItem.product, -quantityChange.toLong())))
                    }
                } catch (th: Throwable) {
                    // Each handler reports whether it dealt with the error. Because of
                    // short-circuiting, the store handler runs only when the re-login check
                    // declined, and the error is rethrown into the coroutine only when both
                    // decline.
                    if (!_needReLoginUseCase.execute(th)
                        && !_storeGraphQL.handleThrowable(th)) {
                        throw th
                    }
                } finally {
                    progressTasks.stop(Task.UpdateCartProduct)
                }
            }
        }
    }

    /**
     * Removes the whole line from the cart and returns the launched Job.
     */
    fun removeCartProduct(cartItem: CartItem): Job {
        return with(SharedFlowUtils) {
            this@CartItemViewModel.launch {
                progressTasks.start(Task.RemoveCartProduct)
                try {
                    val response = _storeGraphQL.api()
                        .mutation(RemoveItemFromCartMutation.Builder()
                            .input(RemoveItemFromCartInput.Builder()
                                .cart_id(state.cart!!.id)
                                .cart_item_uid(cartItem.uid)
                                .build())
                            .build())
                        .execute()
                    val data = response.dataAssertNoErrors
                    val provider = state
                    val cart = data.removeItemFromCart?.cart?.cartFragment?.let { cartFragment ->
                        QueryCartsUtils.toCart(cartFragment, _storeGraphQL.config(), _appPreferences)
                    }
                    provider.cartUpdate(cart!!)
                    // The item's full quantity is reported as removed, because the entire line is
                    // gone.
                    _purchaseReporting.logRemoveFromCartCart(
                        listOf(Pair(cartItem.product, cartItem.quantity.toLong())))
                } catch (th: Throwable) {
                    if (!_needReLoginUseCase.execute(th)
                        && !_storeGraphQL.handleThrowable(th)) {
                        throw th
                    }
                } finally {
                    progressTasks.stop(Task.RemoveCartProduct)
                }
            }
        }
    }
}
