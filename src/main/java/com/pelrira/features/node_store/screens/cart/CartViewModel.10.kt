package com.pelrira.features.node_store.screens.cart

import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.CustomerAddressUpdateMutation
import com.pelrira.core.network.store.graphql.data.StoreAddress
import com.pelrira.core.network.store.graphql.utils.QueryCartsUtils
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase

class CartViewModel (
    private val _storeGraphQL: StoreGraphQL,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
    val progressTasks: ProgressTasksManager,
) : BaseViewModel() {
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

    // Sends the address update, swaps the updated address into the customer's list,
    // re-applies it to the cart where it was selected, then reloads the customer.
    fun customerAddressUpdate(
        heuristicKey: String,
        address: StoreAddress
    ) = with(SharedFlowUtils) {
        launch {
            val task: Task = Task.CustomerAddressUpdate

            var success: Boolean = false
            try {
                onLog("CustomerAddressUpdate: $address", 2)
                // The selection is captured from the cart before the mutation, so it is matched by
                // the old heuristic key rather than by the updated address.
                val isShippingSelected: Boolean = heuristicKey == _state.cart?.shippingAddress?.heuristicKey
                val isBillingSelected: Boolean = heuristicKey == _state.cart?.billingAddress?.heuristicKey
                progressTasks.start(task)
                val result = _storeGraphQL.api().mutation(
                    CustomerAddressUpdateMutation.Builder()
                        .id(address.id)
                        .input(QueryCartsUtils.toCustomerAddressInput(address))
                        .build()
                ).execute()
                val data = result.dataAssertNoErrors

                val fragment = data.updateCustomerAddress!!.customerAddressFragment
                // This shadows the parameter, so the id, cart re-application and list swap below
                // all use the server's returned address.
                val address: StoreAddress = QueryCartsUtils.toAddress(
                    fragment,
                    _storeGraphQL.config()
                )
                _state.customer?.let { customer ->
                    _state.customerUpdate(
                        customer.copy(
                            addresses = customer.addresses.toMutableList().apply {
                                // Only the entry with the same id is replaced; if none matches,
                                // the list is left unchanged.
                                replaceAll { if (it.id == address.id) address else it }
                            }
                        )
                    )
                }
                // Set once the customer's list is updated, so a failure in the later cart or
                // reload steps still reports the update itself as done.
                success = true
                // The cart still holds the pre-update copy, so a selected address is re-sent by
                // id; join keeps the cart steps and the reload in this order.
                if(isShippingSelected) setShippingAddress(address.id).join()
                if(isBillingSelected) setBillingAddress(address.id).join()
                loadCustomer().join()
            } catch (exception: Throwable) {
                // A relogin prompt or the GraphQL handler can absorb the error; otherwise it is
                // rethrown.
                if (!_needReLoginUseCase.execute(exception))
                    if (!_storeGraphQL.handleThrowable(exception))
                        throw exception
            } finally {
                // Runs on every path, so the task is always stopped, with its outcome passed as
                // "true" or "false".
                progressTasks.stop(task, null, "$success")
            }
        }
    }

}
