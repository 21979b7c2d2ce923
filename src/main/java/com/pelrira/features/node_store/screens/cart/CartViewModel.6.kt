package com.pelrira.features.node_store.screens.cart

import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.SetShippingMethodsOnCartMutation
import com.pelrira.core.network.store.graphql.data.ShippingMethod
import com.pelrira.core.network.store.graphql.data.type.SetShippingMethodsOnCartInput
import com.pelrira.core.network.store.graphql.data.type.ShippingMethodInput
import com.pelrira.core.network.store.graphql.tools.PurchaseReporting
import com.pelrira.core.network.store.graphql.utils.QueryCartsUtils.toCart
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Tracks cart edits as steps of one auto-fill pass: autoFillCart sets at most one missing field
 * per call and returns, and the field setters emit their Task to _autoFillCartFlow when done.
 */
class CartViewModel: BaseViewModel() {

    enum class Task { Create, Clear, LoadCart, LoadCustomer, SetDiscount, UnSetDiscount, SetShippingMethod,
        SetShippingAddress, SetBillingAddress, SetPaymentMethod, ValidateCart, CustomerAddressCreate, CustomerAddressUpdate, CustomerAddressDelete, PlaceOrder, AutoFillStart, AutoFillDone }

    //inject
    private val _storeGraphQL: StoreGraphQL
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase
    private val _appPreferences: AppPreferences
    private val _purchaseReporting: PurchaseReporting

    //tools
    private val _autoFillCartFlow = MutableStateFlow<Task?>(null)

    //autofill
    internal fun autoFillCart() = launch {
        //check is filled
        if(_state.isFilled()){ _autoFillCartFlow.emit(Task.AutoFillDone); return@launch }

        //get varies
        val customer = _state.customer ?: return@launch
        val cart = _state.cart ?: return@launch

        //------------------------------------------------SHIPPING
        //autoselect shipping
        if(!cart.isVirtual && customer.addresses.isNotEmpty()) {
            // Saved and cart addresses are matched by heuristicKey, not id; a cart with no
            // shipping address has a null key, so nothing matches and the default is applied.
            val shippingFound = customer.addresses.firstOrNull { it.heuristicKey == cart.shippingAddress?.heuristicKey }
            if (shippingFound == null){
                //not found -> autoSet default
                val def = customer.addresses.firstOrNull{ it.id.toString() == customer.defaultShipping} ?: customer.addresses.first()
                onLog("AutoSet", 2)
                // Returns right after one change, so the shipping method is only picked on a later
                // pass once the updated cart is in state.
                setShippingAddress(def.id)
                return@launch
            } else{
                // Picks a method only when the cart has none yet; an existing choice is never
                // overwritten.
                if(cart.shippingMethod == null && (cart.availableShippingMethods.isNotEmpty())){
                    val autoMethod = cart.availableShippingMethods.first()
                    onLog("AutoSet", 2)
                    setShippingMethod(autoMethod)
                    return@launch
                }
            }
        }

        //------------------------------------------------BILLING
        //autoselect billing
        if(cart.isBillingRequire && customer.addresses.isNotEmpty()) {
            // Billing falls back to defaultBilling, then defaultShipping, then the first saved
            // address.
            val billingFound = customer.addresses.firstOrNull { it.heuristicKey == cart.billingAddress?.heuristicKey }
            if (billingFound == null){
                //not found -> autoSet default
                val def =  customer.addresses.firstOrNull { it.id.toString() == customer.defaultBilling }
                         ?: customer.addresses.firstOrNull{ it.id.toString() == customer.defaultShipping }
                         ?: customer.addresses.first()
                onLog("AutoSet", 2)
                setBillingAddress(def.id)
                return@launch
            }
        }

        //------------------------------------------------PAYMENT
        //paymentFound
        val payFound = cart.availablePaymentMethods.firstOrNull { it.code == cart.paymentMethod.code }
        // An empty method list leaves payment unset and still ends with AutoFillDone.
        if (payFound == null && cart.availablePaymentMethods.isNotEmpty()){
            val payDef = cart.availablePaymentMethods.first()
            setPaymentMethod(payDef.code)
            return@launch
        }

        //done
        _autoFillCartFlow.emit(Task.AutoFillDone)
    }

    //properties
    fun setShippingMethod(method: ShippingMethod) = launch {
                onLog("SetShippingMethod: $method", 2)
                progressTasks.start(Task.SetShippingMethod)
                try {
                    //query
                    val query = SetShippingMethodsOnCartMutation.Builder()
                            .input(SetShippingMethodsOnCartInput(_state.cart!!.id, listOf(
                                    ShippingMethodInput(carrierCode = method.carrierCode, methodCode = method.methodCode))))
                            .build()

                    //call
                    val callBuilder = _storeGraphQL
                            .api()
                            .mutation(query)

                    //execute
                    val data = callBuilder.execute().dataAssertNoErrors()

                    //update cart
                    _state.cartUpdate(cart = data.setShippingMethodsOnCart!!.cart.cartFragment.toCart(_storeGraphQL.config(), _appPreferences))
                    // The emit happens only after the new cart is stored, so a listener reacting
                    // with another auto-fill pass sees the updated state.
                    _autoFillCartFlow.emit(Task.SetShippingMethod)

                    //report
                    _state.cart?.let {
                        _purchaseReporting.logAddShippingInfo(it.items.map { iItem -> Pair(iItem.product, iItem.quantity.toLong()) }, method.carrierCode)
                    }
                } catch (t: Throwable) {
                    // A throwable that triggers re-login or that the GraphQL layer handles is
                    // swallowed; any other is rethrown.
                    if(!_needReLoginUseCase.execute(t)){
                        if(!_storeGraphQL.handleThrowable(t)) throw t
                    }
                } finally {
                    // Runs on success and failure alike, so the progress indicator for this task
                    // never stays on.
                    progressTasks.stop(Task.SetShippingMethod)
                }
            }
}
