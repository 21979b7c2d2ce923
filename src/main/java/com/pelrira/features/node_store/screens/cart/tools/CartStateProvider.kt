/*
 * Keeps one checkout session's state: cartUpdate and customerUpdate store the cart and customer
 * payment info, publish them on state flows, then recompute whether buying is allowed. Readiness
 * needs the validated flag, a non-empty cart that passes isFilled, and no placed order. A
 * non-empty cart clears any placed order. Payment URLs go out on a shared flow, and placed orders
 * go out on a state flow.
 */
package com.pelrira.features.node_store.screens.cart.tools

import android.util.Log
import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.core.network.store.graphql.data.CustomerPaymentInfo
import com.pelrira.core.network.store.graphql.data.OrderInfo
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.SharedFlowUtils
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

@Suppress("unused")
class CartStateProvider : IOnLogger {

    override fun onLog(message: String, level: Int) = super.onLog(message, level)

    @Volatile
    private var _cart: Cart? = null
    val cart: Cart? get() = _cart
    private val _cartFlow = MutableStateFlow<Cart?>(null)
    val cartFlow = _cartFlow.asStateFlow()

    private var _customer: CustomerPaymentInfo? = null
    val customer: CustomerPaymentInfo? get() = _customer
    private val _customerFlow = MutableStateFlow<CustomerPaymentInfo?>(null)
    val customerFlow = _customerFlow.asStateFlow()

    private val _isReadyToBuyFlow = MutableStateFlow(false)
    val isReadyToBuyFlow = _isReadyToBuyFlow.asStateFlow()

    private val _paymentUrlFlow = SharedFlowUtils.MutableBroadcastFlow<String>()
    val paymentUrlFlow = _paymentUrlFlow.asSharedFlow()

    private val _placedOrderNumberHashFlow = MutableStateFlow<OrderInfo?>(null)
    val placedOrderFlow = _placedOrderNumberHashFlow.asStateFlow()

    @Volatile
    var placedCart: Cart? = null

    @Volatile
    var validated = false

    /**
     * The backing field is set before emitting because updateStates reads _cart, not the flow.
     */
    suspend fun cartUpdate(cart: Cart?) {
        _cart = cart
        _cartFlow.emit(cart)
        onLog("SaveCart: $cart", Log.VERBOSE)
        updateStates()
    }

    suspend fun customerUpdate(info: CustomerPaymentInfo?) {
        _customer = info
        _customerFlow.emit(info)
        onLog("SaveCustomer: $info", Log.VERBOSE)
        updateStates()
    }

    /**
     * Returns true only when all of these hold. Both the customer and the cart exist. A
     * non-virtual cart, when the customer has addresses, has a shipping address matching one of
     * them by heuristicKey and has a shipping method. A billing-required cart has a matching
     * billing address. The selected payment method code is among the available ones.
     */
    fun isFilled(): Boolean {
        val info = _customer ?: return false
        val cart = _cart ?: return false

        if (!cart.isVirtual && info.addresses.isNotEmpty()) {
            // With no shipping address, this compares against null, so it passes only if some
            // customer address has a null heuristicKey.
            if (info.addresses.none { it.heuristicKey == cart.shippingAddress?.heuristicKey })
                return false
            if (cart.shippingMethod == null)
                return false
        }

        if (cart.isBillingRequire) {
            if (info.addresses.none { it.heuristicKey == cart.billingAddress?.heuristicKey })
                return false
        }

        return cart.availablePaymentMethods.any { it.code == cart.paymentMethod.code }
    }

    private suspend fun updateStates() {
        val customer = _customer
        val cart = _cart
        // A non-empty cart means a new order is being assembled, so the previous placed order is dropped
        if (cart?.items.isNullOrEmpty().not()) {
            _placedOrderNumberHashFlow.value = null
        }
        // Setting validated alone emits nothing; it takes effect on the next cart or customer
        // update.
        _isReadyToBuyFlow.emit(
            validated && cart != null && customer != null && isFilled()
                    && cart.items.isNullOrEmpty().not()
                    && _placedOrderNumberHashFlow.value == null
        )
    }

    suspend fun paymentUrlUpdate(url: String) {
        _paymentUrlFlow.emit(url)
    }

    /**
     * Readiness is not recomputed here; the next update with a non-empty cart clears this order
     * again.
     */
    suspend fun placedOrderNumberHashUpdate(orderInfo: OrderInfo?) {
        _placedOrderNumberHashFlow.emit(orderInfo)
    }

}
