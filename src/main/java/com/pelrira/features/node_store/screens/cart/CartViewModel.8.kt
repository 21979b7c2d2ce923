package com.pelrira.features.node_store.screens.cart

import com.apollographql.apollo.api.Optional
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.SetShippingAddressesOnCartMutation
import com.pelrira.core.network.store.graphql.data.ValidateCartMutation
import com.pelrira.core.network.store.graphql.data.type.SetShippingAddressesOnCartInput
import com.pelrira.core.network.store.graphql.data.type.ShippingAddressInput
import com.pelrira.core.network.store.graphql.utils.QueryCartsUtils.toCart
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class CartViewModel(
    private val _storeGraphQL: StoreGraphQL,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
    private val _appPreferences: AppPreferences,
): BaseViewModel() {

    companion object {
        /**
         * Tied to the debug build flag, so it is off in release builds.
         */
        val testAutoBuyMode = BuildConfig.DEBUG
    }

    enum class Task {
        Create,
        Clear,
        LoadCart,
        LoadCustomer,
        SetDiscount,
        UnSetDiscount,
        SetShippingMethod,
        SetShippingAddress,
        SetBillingAddress,
        SetPaymentMethod,
        ValidateCart,
        CustomerAddressCreate,
        CustomerAddressUpdate,
        CustomerAddressDelete,

        PlaceOrder,

        AutoFillStart,
        AutoFillDone
    }

    // region Auto Fill
    private val _autoFillCartFlow = MutableStateFlow<Task?>(null)
    // endregion

    // region Shared Flow
    private val _errorMessage = MutableSharedFlow<String>()
    // endregion

    // region Cart Actions
    fun setShippingAddress(addressId: Int) = launch {
        onLog("SetShippingAddress: $addressId", 2)
        progressTasks.start(Task.SetShippingAddress)
        try {
            // The cart must already be loaded; a null cart throws before any request is sent.
            val response = _storeGraphQL
                .api()
                .mutation(
                    SetShippingAddressesOnCartMutation.Builder()
                        .input(
                            SetShippingAddressesOnCartInput(
                                cartId = _state.cart!!.id,
                                shippingAddresses = listOf(
                                    ShippingAddressInput(
                                        customerAddressId = Optional.present(addressId)
                                    )
                                )
                            )
                        )
                        .build()
                )
                .execute()

            // Not-null assertion: a response without setShippingAddressesOnCart throws here and
            // takes the error path below.
            response
                .dataAssertNoErrors()
                .setShippingAddressesOnCart!!
                .cart
                .cartFragment
                .toCart(_storeGraphQL.config(), _appPreferences)
                .also { cart ->
                    _state.cartUpdate(cart)
                }

            // The auto-fill flow is told this step finished only after the new cart is stored in
            // state, so the next step sees the updated cart.
            _autoFillCartFlow.emit(Task.SetShippingAddress)

        } catch (error: Throwable) {
            // The error is swallowed only when the re-login check or the GraphQL handler consumes
            // it; anything neither handles is rethrown to the launching scope.
            if (
                !_needReLoginUseCase.execute(error)
                && !_storeGraphQL.handleThrowable(error)
            ) throw error
        } finally {
            // Stopping in finally ends the progress task on every outcome, including a rethrown
            // error, so it is never left running.
            progressTasks.stop(Task.SetShippingAddress)
        }
    }
    // endregion

    // region Cart Validate
    private fun validateCart() = launch {
        onLog("ValidateCart", 2)
        progressTasks.start(Task.ValidateCart)
        try {
            _storeGraphQL
                .api()
                .mutation(
                    ValidateCartMutation(
                        cartId = _state.cart!!.id
                    )
                )
                .execute()
                .dataAssertNoErrors()
                .let { data ->
                    _state.setValidated(data.validateCart?.result == true)

                    // Only the first server message is shown; a missing result or empty message
                    // list becomes an empty string and emits nothing.
                    val errorMessage = data.validateCart?.messages
                        ?.firstOrNull()
                        .orEmpty()

                    if (errorMessage.isNotBlank()) _errorMessage.emit(errorMessage)

                    onLog("ValidateCart: ${data.validateCart}")
                }


        } catch (error: Throwable) {
            // A failed call marks the cart as not validated, so a previous successful result never
            // survives an error.
            _state.setValidated(false)
            if (
                !_needReLoginUseCase.execute(error)
                && !_storeGraphQL.handleThrowable(error)
            ) throw error
        } finally {
            progressTasks.stop(Task.ValidateCart)
        }
    }
    // endregion
}
