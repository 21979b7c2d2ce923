package com.pelrira.features.node_store.screens.cart

import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.CustomerAddressCreateMutation
import com.pelrira.core.network.store.graphql.data.StoreAddress
import com.pelrira.core.network.store.graphql.utils.QueryCartsUtils.toAddress
import com.pelrira.core.network.store.graphql.utils.QueryCartsUtils.toCustomerAddressInput
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import org.koin.core.component.get

class CartViewModel : BaseViewModel() {

    enum class EditAddressKind {Billing, Shipping}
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

    companion object {
        val testAutoBuyMode = false
    }

    private val _storeGraphQL = get<StoreGraphQL>()
    private val _needReLoginUseCase = get<ShowNeedReLoginIfNeededUseCase>()

    val progressTasks = get<ProgressTasksManager>()

    /**
     * Creates a customer address, refreshes the customer and selects the new address
     * as billing or shipping address depending on [editKing].
     */
    fun customerAddressCreate(address: StoreAddress, editKing: EditAddressKind) = launch {
        // Reported to progressTasks as the task's output; it becomes true once the address is
        // created and cached, even if the reload or selection that follows fails.
        var success = false
        try {
            onLog("CustomerAddressCreate: $address", 2)
            progressTasks.start(Task.CustomerAddressCreate)
            val response = _storeGraphQL.api().mutation(
                CustomerAddressCreateMutation.Builder()
                    .input(address.toCustomerAddressInput())
                    .build()
            ).execute()

            val data = response.dataAssertNoErrors

            // Shadows the input address, so the id passed to setBillingAddress or
            // setShippingAddress is the server-assigned one, not the one sent in the mutation.
            val address = data.createCustomerAddress!!.customerAddressFragment.toAddress(_storeGraphQL.config())

            // add the new address to the cached customer right away
            get_state().customer?.let {
                // The cached list is copied rather than changed in place, and the customer is
                // replaced through customerUpdate.
                val addresses = it.addresses.toMutableList()
                addresses += address
                get_state().customerUpdate(it.copy(addresses = addresses))
            }

            success = true

            // The cached customer already holds the new address, so selecting it can go ahead; the
            // reload is awaited first so the refreshed customer is in place before the selection
            // runs.
            loadCustomer().join()

            when (editKing) {
                EditAddressKind.Billing -> setBillingAddress(address.id)
                EditAddressKind.Shipping -> setShippingAddress(address.id)
            }
        } catch (throwable: Throwable) {
            // A throwable is swallowed only when the re-login check or the GraphQL handler claims
            // it; anything else propagates, with the finally block still stopping the progress
            // task.
            if(!_needReLoginUseCase.execute(throwable) && !_storeGraphQL.handleThrowable(throwable)){
                throw throwable
            }
        }finally {
            progressTasks.stop(Task.CustomerAddressCreate, outputValue = "$success")
        }
    }

}
