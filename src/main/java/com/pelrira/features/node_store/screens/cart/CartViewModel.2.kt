package com.pelrira.features.node_store.screens.cart

import com.apollographql.apollo.api.Optional
import com.pelrira.core.data.tools.PelriRaUri.Host
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.OrderInfo
import com.pelrira.core.network.store.graphql.data.OrderStatus
import com.pelrira.core.network.store.graphql.data.PlaceOrderMutation
import com.pelrira.core.network.store.graphql.data.type.PlaceOrderAdditionalDataInput
import com.pelrira.core.network.store.graphql.data.type.PlaceOrderInput
import com.pelrira.core.network.store.graphql.tools.ApiErrors
import com.pelrira.core.reporting.Events.Stat.PaymentUrlError
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow

class CartViewModel : BaseViewModel() {

    enum class Task { Create, Clear, LoadCart, LoadCustomer, SetDiscount, UnSetDiscount, SetShippingMethod, SetShippingAddress, SetBillingAddress, SetPaymentMethod, ValidateCart, CustomerAddressCreate, CustomerAddressUpdate, CustomerAddressDelete, PlaceOrder, AutoFillStart, AutoFillDone }

    private lateinit var _storeGraphQL: StoreGraphQL
    private lateinit var _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase
    private lateinit var _errorMessage: MutableSharedFlow<String>

    companion object {
        fun getTestAutoBuyMode() = testAutoBuyMode
    }

    fun placeOrder(): Job = launch {
        onLog("PlaceOrder", 2)
        // Requires a loaded cart; calling this with no cart in state throws before the progress
        // task starts.
        val cart = _state.cart!!
        progressTasks.start(Task.PlaceOrder)
        try {
            val data =  _storeGraphQL.api()
                .mutation(
                    PlaceOrderMutation.Builder()
                        .input(
                            PlaceOrderInput(
                                additional_data = Optional.present(
                                    PlaceOrderAdditionalDataInput(
                                        payment_link_callback_url = Optional.present(Host.asPaymentLink("done"))
                                    )
                                ),
                                cart_id = cart.id,
                                source_id = "app-android"
                            )
                        )
                        .build()
                )
                .execute()
                .dataAssertNoErrors

            // A missing order, payment block or URL yields an empty string, so the blank checks
            // below treat absence the same as an empty value.
            val paymentUrl = data.placeOrder?.order?.payment_url?.payment_url ?: ""
            val paymentError = data.placeOrder?.order?.payment_url?.error ?: ""
            // The payment URL is stored even when an error is also present, since the two checks
            // are independent.
            if (paymentUrl.isNotBlank()) {
                _state.paymentUrlUpdate(paymentUrl)
            }
            // A non-blank payment error is reported and shown, and the placed order is then not
            // recorded, so no order info or placed cart is stored on that path.
            if (paymentError.isNotBlank()) {
                Reporter.sendEvent(PaymentUrlError(paymentError))
                _errorMessage.emit(paymentError)
            } else {
                val placedOrderNumberInfo = OrderInfo(
                    data.placeOrder?.order?.order_number ?: "",
                    data.placeOrder?.order?.order_number_hash ?: "",
                    "...",
                    "",
                    OrderStatus.Pending,
                    "",
                    cart.paymentMethod.paymentType
                )
                _state.placedOrderNumberHashUpdate(placedOrderNumberInfo)
                _state.setPlacedCart(cart)
            }
        } catch (e: Throwable) {
            // When the re-login use case takes the error, no message is emitted and the error is
            // not rethrown.
            if (_needReLoginUseCase.execute(e).not())
            {
                if (ApiErrors.isInputError(e)) {
                    _errorMessage.emit(ApiErrors.getInputError(e))
                } else {
                    // Errors that are neither input errors nor handled by the GraphQL client
                    // propagate out of the launched job.
                    if (!_storeGraphQL.handleThrowable(e))
                        throw e
                }
            }
        } finally {
            // The PlaceOrder progress task stops on every path, including rethrown errors, so the
            // UI never stays in progress.
            progressTasks.stop(Task.PlaceOrder)
        }
    }

}
