/*
 * Keeps the current cart and customer payment info, each as a plain field plus a state flow, and
 * works out whether checkout can go ahead. load fetches the customer cart over GraphQL and passes
 * it to cartUpdate. cartUpdate and customerUpdate each store the value, emit it, then recompute
 * readiness in updateStates. Payment URLs go out on a broadcast flow, and placed-order info has
 * its own state flow.
 */
package com.pelrira.core.network.store.graphql.tools

import android.util.Log
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.core.network.store.graphql.data.CustomerCartQuery
import com.pelrira.core.network.store.graphql.data.CustomerPaymentInfo
import com.pelrira.core.network.store.graphql.data.OrderInfo
import com.pelrira.core.network.store.graphql.utils.QueryCartsUtils
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.SharedFlowUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class CartStateProvider(
    private val storeGraphQL: StoreGraphQL,
    private val appPreferences: AppPreferences
): IOnLogger {

    /**
     * isFilled and updateStates read this field directly, so cartUpdate sets it before emitting on
     * cartFlow.
     */
    @Volatile
    private var _cart: Cart? = null
    private val _cartFlow = MutableStateFlow<Cart?>(null)
    val cartFlow: StateFlow<Cart?> = _cartFlow.asStateFlow()
    val cart: Cart? get() = _cart

    private var _customer: CustomerPaymentInfo? = null
    private val _customerFlow = MutableStateFlow<CustomerPaymentInfo?>(null)
    val customerFlow: StateFlow<CustomerPaymentInfo?> = _customerFlow.asStateFlow()
    val customer: CustomerPaymentInfo? get() = _customer

    /**
     * Recomputed by updateStates after every cart or customer update.
     */
    private val _isReadyToBuyFlow = MutableStateFlow<Boolean>(false)

    private val _paymentUrlFlow = SharedFlowUtils.MutableBroadcastFlow<String?>()
    val paymentUrlFlow: SharedFlow<String?> = _paymentUrlFlow.asSharedFlow()

    @Volatile var placedCart: Cart? = null

    /**
     * Read only inside updateStates, so changing it does not update readiness until the next
     * cartUpdate or customerUpdate.
     */
    @Volatile var validated: Boolean = false

    private val _placedOrderNumberHashFlow = MutableStateFlow<OrderInfo?>(null)
    val placedOrderFlow: StateFlow<OrderInfo?> = _placedOrderNumberHashFlow.asStateFlow()

    suspend fun load() {

        onLog("LoadCart", Log.VERBOSE)
        val loadCustomerCartQuery = CustomerCartQuery()
        val queryCustomerCart =
            storeGraphQL.api().query(
                loadCustomerCartQuery
            ).execute()

        // dataAssertNoErrors throws on a response with errors, so load fails and the stored cart
        // stays unchanged.
        val customerCart =
            queryCustomerCart.dataAssertNoErrors.customerCart.cartFragment

        val loadedCart = QueryCartsUtils.toCart(customerCart, storeGraphQL.config(), appPreferences)
        cartUpdate(loadedCart)
    }


    /**
     * Passing null clears the cart, and readiness then becomes false.
     */
    suspend fun cartUpdate(cart: Cart?) {
        _cart = cart
        _cartFlow.emit(cart)
        onLog("SaveCart: $cart", Log.VERBOSE)
        updateStates()
    }

    suspend fun customerUpdate(customer: CustomerPaymentInfo?) {
        _customer = customer
        _customerFlow.emit(customer)
        onLog("SaveCustomer: $customer", Log.VERBOSE)
        updateStates()
    }


    /**
     * Returns false at the first missing piece. For a non-virtual cart whose customer has saved
     * addresses, the shipping address must match a saved one by heuristicKey and a shipping method
     * must be set. If billing is required, the billing address must match too. The payment method
     * code must be among the available ones.
     */
    fun isFilled(): Boolean{

        val customerInfo = _customer ?: return false
        val cartInfo = _cart ?: return false

        //!!! Change it to multi shipping
        if (!cartInfo.isVirtual
            &&
            customerInfo.addresses.isNotEmpty()){

            val selectedShippingAddress = cartInfo.shippingAddress
            // A null selected address matches only a saved address whose heuristicKey is also
            // null.
            customerInfo.addresses.firstOrNull{ it.heuristicKey == selectedShippingAddress?.heuristicKey}
                //Shipping address was filled
                ?:
                return false

            if (cartInfo.shippingMethod == null) //Shipping method was filled
                return false

        }

        if (cartInfo.isBillingRequire){
            val selectedBillingAddress = cartInfo.billingAddress

            customerInfo.addresses.firstOrNull{ it.heuristicKey == selectedBillingAddress?.heuristicKey }
            //Billing address was filled
                ?:
            return false

        }

        //Payment method was filled
        cartInfo.availablePaymentMethods.firstOrNull{ it.code == cartInfo.paymentMethod.code}
            ?: return false

        return true
    }

    private suspend fun updateStates(){
        val customerInfo = _customer
        val cartInfo = _cart
        // A cart with items drops the earlier placed-order info.
        if (cartInfo != null &&
            !cartInfo.items.isNullOrEmpty())
            _placedOrderNumberHashFlow.value = null

        _isReadyToBuyFlow.emit(
            validated &&
                cartInfo != null &&
                    customerInfo != null &&
                    isFilled() &&
                    cartInfo.items.isNotEmpty() &&
                        _placedOrderNumberHashFlow.value == null
        )
    }

    suspend fun paymentUrlUpdate(url: String?){
        _paymentUrlFlow.emit(url)
    }

    /**
     * Does not recompute readiness.
     */
    suspend fun placedOrderNumberHashUpdate(info: OrderInfo?){
        _placedOrderNumberHashFlow.emit(info)
    }
}
