package com.pelrira.features.node_store.screens.cart

import android.content.Context
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.tools.PurchaseReporting
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.AppUtils
import com.pelrira.core.tools.utils.SharedFlowUtils.MutableBroadcastFlow
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.core.tools.utils.SharedFlowUtils.observe
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.screens.cart.tools.CartStateProvider
import com.pelrira.features.node_store.screens.cart.tools.CartStateProvidersFactory
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.joinAll

class CartViewModel(
    private val _storeGraphQL: StoreGraphQL,
    accStorage: CloudAccountsStorage,
    private val _appContext: Context,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
    private val _stateFactory: CartStateProvidersFactory,
    private val _appPreferences: AppPreferences,
    private val _configs: Configs,
    private val _purchaseReporting: PurchaseReporting,
) : BaseViewModel() {

    companion object {
        val testAutoBuyMode = AppUtils.isDebugBuild() && false
    }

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


    val progressTasks = ProgressTasksManager<Task>()

    /**
     * Starts at LoadCart, which a StateFlow delivers to the collector at once, so auto-fill begins
     * by loading the cart. Re-emitting an equal value is dropped by the StateFlow.
     */
    private val _autoFillCartFlow = MutableStateFlow(Task.LoadCart)

    private val _errorMessage = MutableBroadcastFlow<String>()
    val errorMessage = _errorMessage.asSharedFlow()

    private val _discountErrorMessage = MutableBroadcastFlow<String>()
    val discountErrorMessage = _discountErrorMessage.asSharedFlow()


    init {
        launch {
            _autoFillCartFlow.collect(AutoFillCollector())
        }
        refreshTotalCount()

        // The cart and customer reload only for a store account that does not need re-login, on
        // updates other than Update, and only while products are enabled for this store.
        accStorage.updateAccountFlow.observe(viewModelScope) { data ->
            if (_configs.store.isProductsEnabled(storeCode) &&
                data.account is StoreGraphQLCloudAccount &&
                data.updateType != CloudAccountsStorage.UpdateType.Update &&
                !data.account.needRelogin
            ) {
                loadCart()
                loadCustomer()
            }
        }
    }

    //region Private
    private val _state: CartStateProvider get() = _stateFactory.current
    //endregion

    //region Output
    val cartFlow get() = _state.cartFlow
    val customerFlow get() = _state.customerFlow
    val paymentUrlFlow get() = _state.paymentUrlFlow
    val placedOrderFlow get() = _state.placedOrderFlow
    //endregion

    val storeCode: String get() = _storeGraphQL.baseStore.storeCode


    /**
     * Loads the cart only when products are enabled and a current account exists that does not
     * need re-login.
     */
    fun refreshTotalCount() = launch {
        if (_configs.store.isProductsEnabled(storeCode)) {
            val account = _storeGraphQL.getCurrentAccountWithTokens()
            if (account != null && !account.needRelogin) {
                joinAll(loadCart())
            }
        }
    }

    fun startCheckout() = launch {
        onLog("StartCheckout", Log.VERBOSE)
        // Cart, customer and validation run in parallel and all finish before auto-fill starts, so
        // it sees current state.
        joinAll(loadCart(), loadCustomer(), validateCart())
        _autoFillCartFlow.emit(Task.AutoFillStart)

        _state.cart?.let { cart ->
            _purchaseReporting.logEventBeginCheckout(cart.items.map { Pair(it.product, it.quantity) }, "Checkout")
        }
    }

    fun onOpenCart() = launch {
        onLog("OpenCart", Log.VERBOSE)
        joinAll(loadCart())

        _state.cart?.let { cart ->
            _purchaseReporting.logViewCart(cart.items.map { Pair(it.product, it.quantity) })
        }
    }

    fun onBuyClick() = launch {
        progressTasks.start(Task.PlaceOrder)
        try {
            // Both hashes are taken before reloading so the reload can be compared against what
            // the user saw when tapping buy.
            val cartHash = _state.cart!!.simpleHashCode()
            val underlyingCartHash = _state.cart!!.hashCode()
            loadCart().join()

            // A cart holding products that cannot be bought this way stops the purchase with an
            // error message and places no order.
            if (!_state.cart!!.isAllowedProducts()) {
                _errorMessage.emit(_appContext.getString(R.string.store_checkout_buy_book_via_cart_error))
                return@launch
            } else if (!_state.validated) {
                validateCart()
            } else if (cartHash == _state.cart!!.simpleHashCode() && underlyingCartHash != _state.cart!!.hashCode()) {
                // Orders only when the simple hash still matches and the full hash has changed after reloading
                placeOrder()
            } else {
                onLog("Ignore PlaceOrder: $cartHash != ${_state.cart!!.simpleHashCode()} || $underlyingCartHash == ${_state.cart!!.hashCode()}", Log.WARN)
            }
        } finally {
            progressTasks.stop(Task.PlaceOrder)
        }
    }

    private inner class AutoFillCollector() : FlowCollector<Task> {

        private val countryCodes get() = StoreGraphQL.allowed_country_codes
        private var countryCodeIndex = 0
        private var standByMode = false

        /**
         * Once standByMode is set it is never cleared in this class, so every later task,
         * including LoadCart and AutoFillStart, is only logged and ignored for the life of this
         * collector.
         */
        override suspend fun emit(value: Task) {
            if (!standByMode) {
                when (value) {
                    Task.LoadCart -> {
                        launch {
                            loadCart().join()
                            // A freshly loaded cart restarts the country fallback from the first
                            // allowed country.
                            countryCodeIndex = 0
                            check()
                        }
                    }

                    Task.LoadCustomer -> {
                        launch {
                            loadCustomer().join()
                            check()
                        }
                    }

                    // Auto-fill fills in one missing piece at a time and re-validates after each
                    // step, returning as soon as the cart validates, so steps already done
                    // server-side are not repeated.
                    Task.AutoFillStart -> {
                        countryCodeIndex = 0
                        launch {
                            run {
                                validateCart().join()
                                if (_state.validated) return@launch
                                val shipToAddress = _state.cart?.shipToAddress
                                // With no ship-to address auto-fill cannot go on: if shipping
                                // methods exist the user can finish by hand, so it stops in
                                // stand-by; otherwise the session is signed out.
                                if (shipToAddress == null) {
                                    onLog("shipToAddress is null", Log.ERROR)
                                    if (_state.cart?.shippingMethods != null) {
                                        standByMode = true
                                        _autoFillCartFlow.emit(Task.AutoFillDone)
                                    } else {
                                        signOut()
                                    }
                                    return@launch
                                }

                                if (_state.cart?.shippingAddress == null) {
                                    setShippingAddress(shipToAddress).join()
                                }

                                validateCart().join()
                                if (_state.validated) return@launch

                                // The address passes if its fallback country matches the store
                                // country or its own country is in the allowed list; otherwise the
                                // same stand-by or sign-out choice as above applies.
                                if (!_storeGraphQL.countryCode.contentEquals(shipToAddress.orSimuCountryCode.uppercase())
                                    && shipToAddress.countryCode.uppercase() !in countryCodes
                                ) {
                                    onLog("shipToAddress.countryCode '${shipToAddress.countryCode}' not in allowed list: $countryCodes", Log.ERROR)
                                    if (_state.cart?.shippingMethods != null) {
                                        standByMode = true
                                        _autoFillCartFlow.emit(Task.AutoFillDone)
                                    } else {
                                        signOut()
                                    }
                                    return@launch
                                }

                                if (_state.cart?.shippingMethod == null) {
                                    setShippingMethod().join()
                                }
                                validateCart().join()
                                if (_state.validated) return@launch

                                // A missing order total after choosing a shipping method triggers
                                // setting the country for shipping from the address's fallback
                                // country code.
                                if (_state.cart?.orderTotal == null) {
                                    setCountryForShipping(shipToAddress.orSimuCountryCode.uppercase()).join()
                                }
                                validateCart().join()
                                if (_state.validated) return@launch

                                if (_state.cart?.paymentMethod == null) {
                                    setPaymentMethod().join()
                                }
                                validateCart().join()
                                if (_state.validated) return@launch

                                // When payment method or total is still missing but an address is
                                // set, the next allowed country is tried through invoke(). After
                                // the last one the index resets and auto-fill goes to stand-by
                                // instead of looping.
                                if (_state.cart?.paymentMethod == null || _state.cart?.orderTotal == null) {
                                    if (_state.cart?.shippingAddress != null) {
                                        if (countryCodeIndex < countryCodes.size) {
                                            onLog("_state.cart?.shippingAddress != null so increment index", Log.WARN)
                                            // invoke() only sets a country and does not itself
                                            // emit AutoFillStart again; the next pass depends on a
                                            // later LoadCart or LoadCustomer reaching check().
                                            invoke().start()
                                            return@launch
                                        } else {
                                            countryCodeIndex = 0
                                        }
                                    }
                                }

                                standByMode = true
                                _autoFillCartFlow.emit(Task.AutoFillDone)

                                return@launch
                            }
                        }
                    }

                    Task.AutoFillDone -> {
                        onLog("standByMode = true", Log.ERROR)
                    }

                    else -> {
                        //nothing to do
                    }
                }
            } else {
                onLog("standByMode skip $value", Log.ERROR)
            }
        }

        /**
         * Tries the allowed country at the current index and advances it; once every country has
         * been tried the session is signed out.
         */
        operator fun invoke() = launch {
            if (countryCodeIndex < countryCodes.size) {
                onLog("Set $countryCodeIndex from ${countryCodes.size} countries!", Log.INFO)
                setCountryForShipping(countryCodes[countryCodeIndex++]).join()
            } else {
                signOut()
            }
        }

        /**
         * Auto-fill starts only when both the cart and the customer are loaded, so whichever of
         * LoadCart and LoadCustomer finishes second triggers it.
         */
        private suspend fun check() {
            if (_state.cart != null && _state.hasCustomer) {
                emit(Task.AutoFillStart)
            }
        }
    }

}
