package com.pelrira.features.node_store.screens.cart

import android.util.Log
import com.apollographql.apollo.api.Optional
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.PaymentType
import com.pelrira.core.network.store.graphql.data.SetBillingAddressOnCartMutation
import com.pelrira.core.network.store.graphql.data.SetPaymentMethodOnCartMutation
import com.pelrira.core.network.store.graphql.data.type.BillingAddressInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepaytInput
import com.pelrira.core.network.store.graphql.data.type.PaymentMethodInput
import com.pelrira.core.network.store.graphql.data.type.SetBillingAddressOnCartInput
import com.pelrira.core.network.store.graphql.data.type.SetPaymentMethodOnCartInput
import com.pelrira.core.network.store.graphql.tools.PurchaseReporting
import com.pelrira.core.network.store.graphql.utils.QueryCartsUtils
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import kotlinx.coroutines.flow.MutableStateFlow

class CartViewModel(
    private val _storeGraphQL: StoreGraphQL,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
    private val _appPreferences: AppPreferences,
    private val _purchaseReporting: PurchaseReporting
) : BaseViewModel() {

    companion object {
        val testAutoBuyMode = false
    }

    /**
     * Holds the last finished task; as a StateFlow it drops an emission equal to the current
     * value, so repeating the same step twice in a row is seen once.
     */
    private val _autoFillCartFlow = MutableStateFlow<Task?>(null)

    enum class Task {
        Create, Clear, LoadCart, LoadCustomer, SetDiscount, UnSetDiscount, SetShippingMethod, SetShippingAddress,
        SetBillingAddress, SetPaymentMethod, ValidateCart, CustomerAddressCreate, CustomerAddressUpdate,
        CustomerAddressDelete, PlaceOrder, AutoFillStart, AutoFillDone
    }

    /**
     * Sets a saved customer address, given by its id, as the cart's billing address.
     */
    fun setBillingAddress(addressId: Int) = SharedFlowUtils.launch(this) {
        onLog("SetBillingAddress: $addressId", Log.VERBOSE)
        progressTasks.start(Task.SetBillingAddress)
        try {
            try {
                val response = _storeGraphQL.api().mutation(
                    SetBillingAddressOnCartMutation.Builder().input(
                        SetBillingAddressOnCartInput(
                            cartId = get_state().cart!!.id, billingAddress = BillingAddressInput(
                                addressId = Optional.present(addressId)
                            )
                        )
                    ).build()
                ).execute()

                val cart = QueryCartsUtils.toCart(
                    response.dataAssertNoErrors().setBillingAddressOnCart!!.cart.cartFragment,
                    _storeGraphQL.config(),
                    _appPreferences
                )

                get_state().cartUpdate(cart)

                // Emitted only after the cart state holds the server's result, so anything
                // collecting this flow sees the updated cart.
                _autoFillCartFlow.emit(Task.SetBillingAddress)

            } catch (throwable: Throwable) {
                // A failure is rethrown only when neither the re-login check nor the GraphQL
                // handler claims it, so auth and known API errors end quietly here.
                if (_needReLoginUseCase.execute(throwable).not()) {
                    if (_storeGraphQL.handleThrowable(throwable).not())
                        throw throwable
                }
            }
        } finally {
            // Runs on success, handled failure and rethrow alike, so the progress marker for this
            // task never stays set.
            progressTasks.stop(Task.SetBillingAddress)
        }
    }

    /**
     * Sets the cart's payment method by its code and reports the payment info once the cart is
     * updated.
     */
    fun setPaymentMethod(code: String) = SharedFlowUtils.launch(this) {
        onLog("SetPaymentMethod: $code", Log.VERBOSE)
        progressTasks.start(Task.SetPaymentMethod)
        try {
            try {
                val response = _storeGraphQL.api().mutation(
                    SetPaymentMethodOnCartMutation.Builder().input(
                        SetPaymentMethodOnCartInput(
                            cartId = get_state().cart!!.id,
                            paymentMethod = PaymentMethodInput(
                                code = code,
                                multisafepayt = when (code) {
                                    // Only the credit-card variant sends the extra MultiSafepay
                                    // input, asking for a card token; every other code sends the
                                    // field as absent.
                                    PaymentType.MultisafepayCreditcard.code -> Optional.present(
                                        MultisafepaytInput(creditCardToken = true)
                                    )

                                    else -> Optional.absent()
                                }
                            )
                        )
                    ).build()
                ).execute()

                val cart = QueryCartsUtils.toCart(
                    response.dataAssertNoErrors().setPaymentMethodOnCart!!.cart.cartFragment,
                    _storeGraphQL.config(),
                    _appPreferences
                )

                get_state().cartUpdate(cart)

                _autoFillCartFlow.emit(Task.SetPaymentMethod)

                // Reads the cart again after the update, so the reported items and quantities are
                // the ones the server returned, not those from before the call.
                get_state().cart?.let {
                    _purchaseReporting.logAddPaymentInfo(
                        it
                            .items.map { it.product to it.quantity },
                        code
                    )
                }
            } catch (throwable: Throwable) {
                if (_needReLoginUseCase.execute(throwable).not()) {
                    if (_storeGraphQL.handleThrowable(throwable).not())
                        throw throwable
                }
            }
        } finally {
            progressTasks.stop(Task.SetPaymentMethod)
        }
    }

}
