package com.pelrira.features.node_store.screens.cart

import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.ClearCustomerCartMutation
import com.pelrira.core.network.store.graphql.data.RemoveCouponFromCartMutation
import com.pelrira.core.network.store.graphql.data.RemoveGiftCardFromCartMutation
import com.pelrira.core.network.store.graphql.data.type.ClearCustomerCartStatusesEnum
import com.pelrira.core.network.store.graphql.data.type.RemoveCouponFromCartInput
import com.pelrira.core.network.store.graphql.data.type.RemoveGiftCardFromCartInput
import com.pelrira.core.network.store.graphql.utils.QueryCartsUtils
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

class CartViewModel(
  private val _storeGraphQL: StoreGraphQL,
  private val _autoFillCartFlow: MutableStateFlow<CartViewModel.Task>,
  private val _appPreferences: AppPreferences,
  private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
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
    AutoFillDone;
  }

  fun onUnSetDiscount(): Job = with(SharedFlowUtils) {
    launch {

      onLog("UnSetDiscount", 2)

      // Precondition: a cart must already be loaded, otherwise this throws before the progress
      // task starts.
      val cart = _state.cart!!

      progressTasks.start(Task.UnSetDiscount)

      try {
        // Gift cards take priority over coupons: when both are applied, this call removes only the
        // gift card and leaves the coupon in place.
        cart.prices.appliedGiftCards.let { giftCards ->
          if (giftCards.isNotEmpty()) {
            // Only the first applied gift card is removed per call; with several applied, each
            // call peels off one and the rest stay on the cart.
            cart.prices.appliedGiftCards.first().code.let { giftCardCode ->
              _storeGraphQL.api()
                .mutation(
                  RemoveGiftCardFromCartMutation.Builder()
                    .input(RemoveGiftCardFromCartInput(cart.id, giftCardCode))
                    .build()
                )
                .execute()
                .dataAssertNoErrors.removeGiftCardFromCart!!.cart.cartFragment.let { cartFragment ->
                  _state.cartUpdate(
                    cart = QueryCartsUtils.toCart(cartFragment, _storeGraphQL.config(), _appPreferences)
                  )
                }
            }

          } else if (cart.prices.appliedCoupons.isNotEmpty()) {

            _storeGraphQL.api()
              .mutation(
                RemoveCouponFromCartMutation.Builder()
                  .input(RemoveCouponFromCartInput(cart.id))
                  .build()
              )
              .execute()
              .dataAssertNoErrors.removeCouponFromCart!!.cart!!.cartFragment.let { cartFragment ->
                _state.cartUpdate(
                  cart = QueryCartsUtils.toCart(cartFragment, _storeGraphQL.config(), _appPreferences)
                )
              }

          } else {
            // Reaching here means the cart has neither a gift card nor a coupon; the throw lands
            // in the catch below rather than escaping directly.
            throw Throwable("Unknown Discount")
          }
        }

        // Emitted only after a successful removal, so the autofill flow never sees UnSetDiscount
        // when the mutation failed.
        _autoFillCartFlow.emit(Task.UnSetDiscount)

      } catch (th: Throwable) {
        // Errors are offered first to the re-login check, then to the GraphQL handler; only when
        // neither consumes one is it rethrown.
        if (!_needReLoginUseCase.execute(th)) {
          if (!_storeGraphQL.handleThrowable(th)) {
            throw th
          }
        }
      } finally {
        progressTasks.stop(Task.UnSetDiscount)
      }
    }
  }

  fun clearCart(cartId: String): Job = with(SharedFlowUtils) {
    launch {
      onLog("ClearCart: $cartId", 2)

      progressTasks.start(Task.Clear)

      // Kept as a string because progressTasks.stop takes the outcome as text; it stays "false"
      // unless the server reports SUCCESS.
      var success = false.toString()

      try {
        _storeGraphQL.api()
          .mutation(ClearCustomerCartMutation(cartId)).execute().dataAssertNoErrors
          .clearCustomerCart?.let {
            if (it.status == ClearCustomerCartStatusesEnum.SUCCESS) {
              success = true.toString()
              // The cart is reloaded only on SUCCESS; a null or non-success status leaves the
              // current state untouched.
              loadCart()
            }
          }
      } catch (th: Throwable) {
        if (!_needReLoginUseCase.execute(th)) {
          if (!_storeGraphQL.handleThrowable(th)) {
            throw th
          }
        }
      } finally {
        // Runs on every path, so the Clear progress task is always stopped with the recorded
        // outcome.
        progressTasks.stop(Task.Clear, right = success)
      }
    }
  }

}
