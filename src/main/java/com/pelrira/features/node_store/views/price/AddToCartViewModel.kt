/*
 * Drives an add-to-cart button for one product by mirroring the shared cart into a three-value
 * button state and by sending a mutation that adds one unit of a product's sku to the current
 * cart. The init block watches the cart flow of the factory's current provider and sets InCart or
 * NotInCart by product id. addCartProduct moves the button to AddingToCart, runs the mutation,
 * pushes the returned cart into the provider and reports the addition. Its progress is tracked
 * under a single task key and stopped in the finally block.
 */
package com.pelrira.features.node_store.views.price

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.utils.CloudAccountsHelper.getGraphQLStoreAccount
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.AddProductsToCartMutation
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.type.CartItemInput
import com.pelrira.core.network.store.graphql.tools.PurchaseReporting
import com.pelrira.core.network.store.graphql.utils.QueryCartsUtils
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.core.tools.utils.SharedFlowUtils.observe
import com.pelrira.core.network.store.graphql.tools.CartStateProvider
import com.pelrira.core.network.store.graphql.tools.CartStateProvidersFactory
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull

class AddToCartViewModel(
    private val _product: IProductShort,
    private val _buttonOwner: String,
    private val _appPreferences: AppPreferences,
    private val _storeGraphQL: StoreGraphQL,
    private val _accStorage: CloudAccountsStorage,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
    private val _stateFactory: CartStateProvidersFactory,
    private val _purchaseReporting: PurchaseReporting,
) : ViewModel(), IOnLogger {

    enum class Task {
        AddCartProduct,
    }

    enum class ButtonState {
        NotInCart, AddingToCart, InCart;

        /**
         * False only for AddingToCart, and inProcess is always its exact inverse.
         */
        val isClickable: Boolean
            get() = !setOf(AddingToCart).contains(this)
        val inProcess: Boolean
            get() = setOf(AddingToCart).contains(this)
    }

    private val _buttonState = MutableStateFlow(ButtonState.NotInCart)
    val buttonState: StateFlow<ButtonState> get() = _buttonState.asStateFlow()

    /**
     * Resolved through the factory on every access, so later calls use whichever provider is
     * current then, while the init subscription keeps the provider seen at construction.
     */
    private val _state: CartStateProvider
        get() = _stateFactory.current

    val progressTasks = ProgressTasksManager()

    init {
        // Null carts are skipped, so the button keeps its previous state until a cart arrives, and
        // matching uses the constructor's product rather than the argument given to
        // addCartProduct.
        _state.cartFlow
            .filterNotNull()
            .observe(viewModelScope) {
                val containNow = it.items.any { item -> item.product.id == _product.id }
                _buttonState.emit(if (containNow) ButtonState.InCart else ButtonState.NotInCart)
            }
    }

    fun addCartProduct(product: IProductShort) =
        launch {
            // Without a store account the re-login prompt is forced and the call ends before any
            // progress task or button change.
            val acc = _accStorage.getGraphQLStoreAccount() ?: run {
                _needReLoginUseCase.execute(ShowNeedReLoginIfNeededUseCase.ForceShowThrowable())
                return@launch
            }

            val cartID = _state.cart?.id ?: ""

            progressTasks.start(Task.AddCartProduct)
            _buttonState.emit(ButtonState.AddingToCart)
            // Doubles as the progress result passed to stop: "true" on success, the first user
            // error message when the store rejects the item, and empty when an exception is
            // caught.
            var error: String? = ""
            try {
                val response = _storeGraphQL
                    .api()
                    .mutation(
                        AddProductsToCartMutation.Builder()
                            .cartId(cartID)
                            .cartItems(listOf(
                                CartItemInput.Builder().sku(product.sku).quantity(1.0).build()
                            ))
                            .build()
                    )
                    .execute()
                    .dataAssertNoErrors

                // Only the first user error is kept, and a response without user errors yields an
                // empty string, which counts as success.
                error = response.addProductsToCart?.user_errors?.firstOrNull()?.message.orEmpty()

                if (error.isBlank()) {
                    // Success needs a cart fragment in the response, and a missing one raises
                    // inside the try, so the catch block handles it like any other failure.
                    _state.cartUpdate(
                        response.addProductsToCart?.cart?.cartFragment?.let {
                            QueryCartsUtils.toCart(
                                it,
                                _storeGraphQL.config(),
                                _appPreferences
                            )
                        }!!
                    )
                    _buttonState.emit(ButtonState.InCart)
                    // Reports a quantity of 1 to match the mutation, tagged with the button owner.
                    _purchaseReporting.logAddToCart(listOf(product.let { it to 1L }), _buttonOwner)
                    error = "true"
                } else {
                    _buttonState.emit(ButtonState.NotInCart)
                }
            } catch (t: Throwable) {
                _buttonState.emit(ButtonState.NotInCart)
                // The throwable is rethrown only when neither the re-login use case nor the store
                // handler reports handling it, and the button has already been reset to NotInCart
                // either way.
                if (_needReLoginUseCase.execute(t).not() && _storeGraphQL.handleThrowable(t).not()) {
                    throw t
                }
            } finally {
                progressTasks.stop(Task.AddCartProduct, res = error.orEmpty())
            }
        }

}
