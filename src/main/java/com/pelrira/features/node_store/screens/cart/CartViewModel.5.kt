package com.pelrira.features.node_store.screens.cart

import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.CustomerCartQuery
import com.pelrira.core.network.store.graphql.data.CustomerPaymentInfo
import com.pelrira.core.network.store.graphql.data.CustomerPaymentInfoQuery
import com.pelrira.core.network.store.graphql.utils.QueryCartsUtils
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase

class CartViewModel(
    private val _storeGraphQL: StoreGraphQL,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
    private val _appPreferences: AppPreferences,
) : BaseViewModel() {

    /**
     * Keys for the progress tasks; each start is matched by a stop with the same key.
     */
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
        AutoFillDone,
    }

    fun loadCart() = launch {
        // Without an account holding tokens the cart is cleared to null instead of queried, so a
        // signed-out user never sees a stale cart.
        if (_storeGraphQL.getCurrentAccountWithTokens() == null) {
            _state.cartUpdate(null)
            return@launch
        }
        onLog("LoadCart", 2)
        getProgressTasks().start(Task.LoadCart)
        try {
            val result = _storeGraphQL.api().query(CustomerCartQuery())
                .execute().dataAssertNoErrors()
            val cart = QueryCartsUtils.toCart(
                result.customerCart.cartFragment, _storeGraphQL.config(), _appPreferences
            )
            _state.cartUpdate(cart)
        } catch (throwable: Throwable) {
            // A failure is swallowed only when the re-login check or the store's own handler takes
            // it; anything neither claims is rethrown to the launching scope.
            if (!_needReLoginUseCase.execute(throwable) &&
                !_storeGraphQL.handleThrowable(throwable)
            ) {
                throw throwable
            }
        } finally {
            // Runs on success, handled failure and rethrow alike, so the LoadCart progress task
            // never stays started.
            getProgressTasks().stop(Task.LoadCart)
        }
    }

    private fun loadCustomer() = launch {
        if (_storeGraphQL.getCurrentAccountWithTokens() == null) {
            _state.customerUpdate(null)
            return@launch
        }
        onLog("LoadCustomer", 2)
        getProgressTasks().start(Task.LoadCustomer)
        try {
            val config = _storeGraphQL.config()
            val result = _storeGraphQL.api().query(CustomerPaymentInfoQuery())
                .execute().dataAssertNoErrors()
            // Throws when the response has no customer; that exception goes through the same
            // re-login and handler checks as a network failure.
            val customer = result.customer!!
            // Missing text fields become empty strings, and null address entries or fragments are
            // dropped, so the state never holds nulls here.
            val customerResult = CustomerPaymentInfo(
                billingNumberId = customer.default_billing ?: "",
                shippingNumberId = customer.default_shipping ?: "",
                email = customer.email ?: "",
                firstname = customer.firstname ?: "",
                lastname = customer.lastname ?: "",
                middlename = customer.middlename ?: "",
                addresses = customer.addresses?.mapNotNull { address ->
                    address?.customerAddressFragment?.let { addressFragment ->
                        QueryCartsUtils.toAddress(addressFragment, config)
                    }
                }?.sortedBy { it.id }.orEmpty(),
                config = config
            )
            onLog("Customer: $customerResult", 2)
            _state.customerUpdate(customerResult)
        } catch (throwable: Throwable) {
            if (!_needReLoginUseCase.execute(throwable) &&
                !_storeGraphQL.handleThrowable(throwable)
            ) {
                throw throwable
            }
        } finally {
            // Pairs with the start above on every exit path, including a rethrow.
            getProgressTasks().stop(Task.LoadCustomer)
        }
    }

}
