package com.pelrira.features.node_store.screens.cart

import android.util.Log
import com.apollographql.apollo.exception.ApolloGraphQLException
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.ApplyGiftCardOrCouponToCartMutation
import com.pelrira.core.network.store.graphql.data.type.ApplyGiftCardOrCouponToCartInput
import com.pelrira.core.network.store.graphql.utils.QueryCartsUtils
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class CartViewModel
    constructor(
        private val _storeGraphQL: StoreGraphQL,
        private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
        private val _appPreferences: AppPreferences,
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

        private val _autoFillCartFlow = MutableStateFlow<Task?>(null)

        private val _discountErrorMessage = MutableSharedFlow<String>()

        // Applies a gift card or coupon code to the current cart, stores the returned cart and
        // reports a GraphQL error message for the discount, if any.
        fun onSetDiscount(code: String) =
            SharedFlowUtils.launch(this) {
                onLog("SetDiscount: $code", Log.VERBOSE)
                // A blank code returns before progress starts, so no request is sent and no
                // SetDiscount task is left running.
                if (code.isBlank()) return@launch
                progressTasks.start(Task.SetDiscount)
                try {
                    // The cart must already exist; a null cart makes the !! throw inside try, so
                    // it takes the same error path.
                    val response =
                        _storeGraphQL
                            .api()
                            .mutation(
                                ApplyGiftCardOrCouponToCartMutation
                                    .Builder()
                                    .input(
                                        ApplyGiftCardOrCouponToCartInput(_state.cart!!.id, code),
                                    ).build(),
                            ).execute()
                    // dataAssertNoErrors throws when the response carries errors, which sends
                    // GraphQL failures to the catch block.
                    val applyGiftCardOrCouponToCart =
                        response.dataAssertNoErrors.applyGiftCardOrCouponToCart!!
                    val cart = applyGiftCardOrCouponToCart.cart.cartFragment
                    _state.cartUpdate(QueryCartsUtils.toCart(cart, _storeGraphQL.config(), _appPreferences))
                    // Emitting SetDiscount after the cart is stored lets auto-fill observers react
                    // to the updated cart.
                    _autoFillCartFlow.emit(Task.SetDiscount)
                } catch (e: Throwable) {
                    // A handled re-login ends the error path silently. Otherwise a GraphQL error
                    // with a message goes to the discount message flow, and any other throwable is
                    // rethrown only when the store client does not handle it.
                    if (!_needReLoginUseCase.execute(e)) {
                        when {
                            e is ApolloGraphQLException && e.error.message.isNotEmpty() -> {
                                _discountErrorMessage.emit(e.error.message)
                            }

                            _storeGraphQL.handleThrowable(e).not() -> throw e
                        }
                    }
                } finally {
                    // Progress is stopped in finally so the SetDiscount task ends on success, on a
                    // reported error and on a rethrow.
                    progressTasks.stop(Task.SetDiscount)
                }
            }
    }
