package com.pelrira.features.node_store.screens.cart

import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.CustomerAddressDeleteMutation
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase

class CartViewModel(
    private val _storeGraphQL: StoreGraphQL,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
) : BaseViewModel() {

    val progressTasks: ProgressTasksManager = buildTasksManager()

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

    fun customerAddressDelete(addressId: Int) = launch(
      task = {
        var ok = false
        onLog("CustomerAddressDelete: $addressId", 2)
        progressTasks.start(Task.CustomerAddressDelete)
        try {
          // dataAssertNoErrors throws on GraphQL errors, so the local removal below runs only
          // after the server accepted the delete.
          _storeGraphQL.api().mutation(CustomerAddressDeleteMutation(id = addressId)).execute().dataAssertNoErrors()
          // The address is dropped from the local customer right away, without waiting for the
          // reload; with no customer loaded this step is skipped.
          _state.customer?.let { customer ->
            // update local data, if deleted success
            _state.customerUpdate(customer.copy(
              addresses = customer.addresses.toMutableList().apply { removeAll { it.id == addressId } }
            ))
          }

          ok = true
          // ok is set before the reload, so a failure inside loadCustomer still reports the delete
          // itself as succeeded; join keeps the progress task open until the reload ends.
          loadCustomer().join()
        }
        catch (e: Throwable) {
          // rethrow only when neither the re-login check nor the GraphQL handler took care of it
          if (!_needReLoginUseCase.execute(e) && !_storeGraphQL.handleThrowable(e)) throw e
        }
        finally {
          // Runs on every path, so the task always stops, with result "true" or "false".
          progressTasks.stop(Task.CustomerAddressDelete, result = ok.toString())
        }
      },
    )
}
