/*
 * Drives the store cart and checkout screens: it loads the customer's cart and address book
 * through GraphQL, applies and removes discounts, sets addresses and methods, validates the cart
 * and places the order. Results are written into a CartStateProvider taken from the factory on
 * every access, and the public flows are read from that same provider. Each operation launches its
 * own coroutine and brackets its work with progressTasks start and stop in a finally block.
 * Failures go first to the re-login use case and then to the GraphQL error handler, and are
 * rethrown only when neither handles them. Operations that change the cart emit a Task into
 * _autoFillCartFlow, whose collector is started in init, while autoFillCart fills at most one
 * missing checkout step per call.
 */
package com.pelrira.features.node_store.screens.cart

import android.content.Context
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.exception.ApolloGraphQLException
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.data.tools.PelriRaUri.Host
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.ApplyGiftCardOrCouponToCartMutation
import com.pelrira.core.network.store.graphql.data.ClearCustomerCartMutation
import com.pelrira.core.network.store.graphql.data.CustomerAddressCreateMutation
import com.pelrira.core.network.store.graphql.data.CustomerAddressDeleteMutation
import com.pelrira.core.network.store.graphql.data.CustomerAddressUpdateMutation
import com.pelrira.core.network.store.graphql.data.CustomerCartQuery
import com.pelrira.core.network.store.graphql.data.CustomerPaymentInfo
import com.pelrira.core.network.store.graphql.data.CustomerPaymentInfoQuery
import com.pelrira.core.network.store.graphql.data.OrderInfo
import com.pelrira.core.network.store.graphql.data.OrderStatus
import com.pelrira.core.network.store.graphql.data.PaymentType
import com.pelrira.core.network.store.graphql.data.PlaceOrderMutation
import com.pelrira.core.network.store.graphql.data.RemoveCouponFromCartMutation
import com.pelrira.core.network.store.graphql.data.RemoveGiftCardFromCartMutation
import com.pelrira.core.network.store.graphql.data.SetBillingAddressOnCartMutation
import com.pelrira.core.network.store.graphql.data.SetPaymentMethodOnCartMutation
import com.pelrira.core.network.store.graphql.data.SetShippingAddressesOnCartMutation
import com.pelrira.core.network.store.graphql.data.SetShippingMethodsOnCartMutation
import com.pelrira.core.network.store.graphql.data.ShippingMethod
import com.pelrira.core.network.store.graphql.data.StoreAddress
import com.pelrira.core.network.store.graphql.data.ValidateCartMutation
import com.pelrira.core.network.store.graphql.data.type.ApplyGiftCardOrCouponToCartInput
import com.pelrira.core.network.store.graphql.data.type.BillingAddressInput
import com.pelrira.core.network.store.graphql.data.type.ClearCustomerCartStatusesEnum
import com.pelrira.core.network.store.graphql.data.type.MultisafepaytInput
import com.pelrira.core.network.store.graphql.data.type.PaymentMethodInput
import com.pelrira.core.network.store.graphql.data.type.PlaceOrderAdditionalDataInput
import com.pelrira.core.network.store.graphql.data.type.PlaceOrderInput
import com.pelrira.core.network.store.graphql.data.type.RemoveCouponFromCartInput
import com.pelrira.core.network.store.graphql.data.type.RemoveGiftCardFromCartInput
import com.pelrira.core.network.store.graphql.data.type.SetBillingAddressOnCartInput
import com.pelrira.core.network.store.graphql.data.type.SetPaymentMethodOnCartInput
import com.pelrira.core.network.store.graphql.data.type.SetShippingAddressesOnCartInput
import com.pelrira.core.network.store.graphql.data.type.SetShippingMethodsOnCartInput
import com.pelrira.core.network.store.graphql.data.type.ShippingAddressInput
import com.pelrira.core.network.store.graphql.data.type.ShippingMethodInput
import com.pelrira.core.network.store.graphql.tools.ApiErrors
import com.pelrira.core.network.store.graphql.tools.PurchaseReporting
import com.pelrira.core.network.store.graphql.utils.QueryCartsUtils
import com.pelrira.core.reporting.Events.Stat.PaymentUrlError
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.AppUtils
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.core.tools.utils.SharedFlowUtils.MutableBroadcastFlow
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.core.tools.utils.SharedFlowUtils.observe
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.R
import com.pelrira.core.network.store.graphql.tools.CartStateProvider
import com.pelrira.core.network.store.graphql.tools.CartStateProvidersFactory
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.joinAll

/**
 * accStorage is not kept as a field. It is used only in init, to watch account changes for as long
 * as viewModelScope lives.
 */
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
        val testAutoBuyMode = AppUtils.isDebugBuild && false
    }

    /**
     * Tells customerAddressCreate whether to select the new address as the billing address or the
     * shipping address.
     */
    enum class EditAddressKind { Billing, Shipping }

    /**
     * Serves two purposes: a key for progressTasks start and stop, and a value emitted on
     * _autoFillCartFlow after a step succeeds. startCheckout emits AutoFillStart, and autoFillCart
     * emits AutoFillDone once nothing is left to fill.
     */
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


    /**
     * Every operation calls start before its request and stop in finally, so a thrown error still
     * ends the task. clearCart and the customer address operations also pass their outcome to stop
     * as a "true" or "false" string.
     */
    val progressTasks = ProgressTasksManager()

    /**
     * Starts at LoadCart, which a StateFlow delivers to the collector at once, so one auto-fill
     * pass runs at start. Re-emitting an equal value is dropped by the StateFlow.
     */
    private val _autoFillCartFlow = MutableStateFlow(Task.LoadCart)

    /**
     * Shared channel for user-facing errors: the disallowed-products message, payment URL errors,
     * GraphQL input errors and the first cart validation message.
     */
    private val _errorMessage = MutableBroadcastFlow<String>()
    val errorMessage = _errorMessage.asSharedFlow()

    /**
     * Fed only by onSetDiscount. It receives the message of an ApolloGraphQLException whose
     * message is not empty, so that discount failures can be shown apart from other errors.
     */
    private val _discountErrorMessage = MutableBroadcastFlow<String>()
    val discountErrorMessage = _discountErrorMessage.asSharedFlow()


    init {
        launch {
            // The collector receives the initial LoadCart value right away, and after that each
            // emitted task that differs from the current value.
            _autoFillCartFlow.collect(CartViewModelCollector(this@CartViewModel))
        }
        // Loads the cart at creation, but only when products are enabled for the store and the
        // current account has tokens and does not need re-login.
        refreshTotalCount()

        // Reloads both the cart and the customer when a store account changes in any way other
        // than a plain Update. Changes for accounts that still need re-login, or for stores
        // without products, are ignored.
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
    /**
     * These getters read _state on each access, and _state reads _stateFactory.current each time.
     * A collector therefore gets the flow of whichever provider is current at the moment it reads
     * the property.
     */
    val customerFlow get() = _state.customerFlow
    val paymentUrlFlow get() = _state.paymentUrlFlow
    val placedOrderFlow get() = _state.placedOrderFlow
    //endregion

    val storeCode: String get() = _storeGraphQL.baseStore.storeCode


    /**
     * joinAll makes the returned job finish only after the cart load has finished. When products
     * are disabled, or no usable account exists, the job ends without doing anything.
     */
    fun refreshTotalCount() = launch {
        if (_configs.store.isProductsEnabled(storeCode)) {
            val account = _storeGraphQL.currentAccountWithTokens
            if (account != null && !account.needRelogin) {
                joinAll(loadCart())
            }
        }
    }

    /**
     * The three loads run as separate jobs at the same time. AutoFillStart is emitted only after
     * all three have finished, so auto-fill starts from a fresh cart and customer.
     */
    fun startCheckout() = launch {
        onLog("StartCheckout", Log.VERBOSE)
        joinAll(loadCart(), loadCustomer(), validateCart())
        _autoFillCartFlow.emit(Task.AutoFillStart)

        // Reported only when a cart exists, as pairs of product and quantity converted to Long.
        _state.cart?.let { cart ->
            _purchaseReporting.logEventBeginCheckout(cart.items.map { Pair(it.product, it.quantity.toLong()) }, "Checkout")
        }
    }

    fun onOpenCart() = launch {
        onLog("OpenCart", Log.VERBOSE)
        joinAll(loadCart())

        _state.cart?.let { cart ->
            _purchaseReporting.logViewCart(cart.items.map { Pair(it.product, it.quantity.toLong()) })
        }
    }

    /**
     * Needs a loaded cart, because the hashes are taken with !! before the reload. Example: the
     * user saw a cart with simple hash 42 and full hash 7, and the reload returns simple hash 42
     * with full hash 9, so the order is placed. If the reload failed and was handled, the same
     * cart object stays in place, its full hash stays 7, and the click is only logged.
     */
    fun onBuyClick() = launch {
        progressTasks.start(Task.PlaceOrder)
        try {
            val cartHash = _state.cart!!.simpleHashCode()
            val underlyingCartHash = _state.cart!!.hashCode()
            // Joined so that the checks below see the reloaded cart and not the one the user saw.
            loadCart().join()

            // Products that are not allowed stop the purchase with a message. Validation and
            // ordering are both skipped in that case.
            if (!_state.cart!!.isAllowedProducts) {
                _errorMessage.emit(_appContext.getString(R.string.store_checkout_buy_book_via_cart_error))
                return@launch
            } else if (!_state.validated) {
                // Starts validation without waiting for it, and this click places no order. Once
                // the cart is validated, a later click can reach placeOrder.
                validateCart()
            } else if (cartHash == _state.cart!!.simpleHashCode() && underlyingCartHash != _state.cart!!.hashCode()) {
                // Orders when the cart the user saw is unchanged (same simple hash) and was truly
                // reloaded: the full hash counts the product objects, which a reload makes anew
                placeOrder()
            } else {
                onLog("Ignore PlaceOrder: $cartHash != ${_state.cart!!.simpleHashCode()} || $underlyingCartHash == ${_state.cart!!.hashCode()}", Log.WARN)
            }
        } finally {
            progressTasks.stop(Task.PlaceOrder)
        }
    }

    /**
     * The cart is read once before the request, so placedCart below is the cart that was actually
     * sent, even if the state changes during the call.
     */
    fun placeOrder(): Job = launch {
        onLog("PlaceOrder", Log.VERBOSE)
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
                                source_device = "app-android"
                            )
                        )
                        .build()
                )
                .execute()
                .dataAssertNoErrors

            // Missing response fields become empty strings. A non-blank URL is published even when
            // an error is also returned.
            val paymentUrl = data.placeOrder?.order?.payment_url?.payment_url ?: ""
            val paymentError = data.placeOrder?.order?.payment_url?.error ?: ""
            if (paymentUrl.isNotBlank()) {
                _state.paymentUrlUpdate(paymentUrl)
            }
            // A non-blank payment error is reported and shown, and then no placed-order info is
            // stored for this attempt.
            if (paymentError.isNotBlank()) {
                Reporter.sendEvent(PaymentUrlError(paymentError))
                _errorMessage.emit(paymentError)
            } else {
                // Built from the returned order number and order number hash, with status Pending
                // and the payment type of the cart snapshot. The remaining fields are filled with
                // fixed values.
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
                // Keeps the snapshot of the ordered cart next to the placed-order info.
                _state.placedCart = cart
            }
        } catch (e: Throwable) {
            // Differs from the other handlers in one way: GraphQL input errors are shown to the
            // user as a message before the generic handler is tried.
            if (_needReLoginUseCase.execute(e).not())
            {
                if (ApiErrors.isInputError(e)) {
                    _errorMessage.emit(ApiErrors.getInputError(e).orEmpty())
                } else {
                    if (!_storeGraphQL.handleThrowable(e))
                        throw e
                }
            }
        } finally {
            progressTasks.stop(Task.PlaceOrder)
        }
    }

    // Applies a gift card or coupon code to the current cart, stores the returned cart and
    // reports a GraphQL error message for the discount, if any.
    fun onSetDiscount(code: String) =
        launch {
            onLog("SetDiscount: $code", Log.VERBOSE)
            // A blank code returns before progress starts, so no SetDiscount task is ever recorded
            // for it.
            if (code.isBlank()) return@launch
            progressTasks.start(Task.SetDiscount)
            try {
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
                val applyGiftCardOrCouponToCart =
                    response.dataAssertNoErrors.applyGiftCardOrCouponToCart!!
                val cart = applyGiftCardOrCouponToCart.cart.cartFragment
                // The cart returned by the mutation replaces the state directly, so no separate
                // reload is needed.
                _state.cartUpdate(QueryCartsUtils.toCart(cart, _storeGraphQL.config(), _appPreferences))
                // Because the flow drops equal values, a second SetDiscount in a row, with no
                // other task emitted between them, does not reach the collector.
                _autoFillCartFlow.emit(Task.SetDiscount)
            } catch (e: Throwable) {
                if (!_needReLoginUseCase.execute(e)) {
                    when {
                        // The when has no else branch. An error with an empty message goes to
                        // handleThrowable, and when that handler takes it, nothing further
                        // happens.
                        e is ApolloGraphQLException && e.error.message.isNotEmpty() -> {
                            _discountErrorMessage.emit(e.error.message)
                        }

                        _storeGraphQL.handleThrowable(e).not() -> throw e
                    }
                }
            } finally {
                progressTasks.stop(Task.SetDiscount)
            }
        }

    /**
     * Removes exactly one discount per call, and gift cards come first. Example: with two gift
     * cards and a coupon applied, one call removes only the first gift card, and the coupon and
     * the second card stay on the cart.
     */
    fun onUnSetDiscount(): Job = with(SharedFlowUtils) {
        launch {

            onLog("UnSetDiscount", Log.VERBOSE)

            // Read with !! before progress starts, so a missing cart fails without recording an
            // UnSetDiscount task.
            val cart = _state.cart!!

            progressTasks.start(Task.UnSetDiscount)

            try {
                cart.prices.appliedGiftCards.let { giftCards ->
                    if (giftCards.isNotEmpty()) {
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

                        // The coupon removal input carries only the cart id, so no coupon code is
                        // needed here.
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
                        // Reached when the cart has neither gift cards nor coupons. The throw
                        // skips the UnSetDiscount emit and goes to the same handler chain as
                        // request errors.
                        throw Throwable("Unknown Discount")
                    }
                }

                // Emitted only after one of the two removals succeeded.
                _autoFillCartFlow.emit(Task.UnSetDiscount)

            } catch (th: Throwable) {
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

    /**
     * Clears the cart whose id is passed in, which need not be the cart currently held in the
     * state.
     */
    fun clearCart(cartId: String): Job = with(SharedFlowUtils) {
        launch {
            onLog("ClearCart: $cartId", Log.VERBOSE)

            progressTasks.start(Task.Clear)

            // Stays "false" when the mutation returns no clearCustomerCart result, a status other
            // than SUCCESS, or an error.
            var success = false.toString()

            try {
                _storeGraphQL.api()
                    .mutation(ClearCustomerCartMutation(cartId)).execute().dataAssertNoErrors
                    .clearCustomerCart?.let {
                        if (it.status == ClearCustomerCartStatusesEnum.SUCCESS) {
                            success = true.toString()
                            // The reload is launched but not joined, so the Clear task stops
                            // before the reloaded cart arrives.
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
                // The outcome string goes to the progress manager with the task, for observers of
                // the finished Clear task.
                progressTasks.stop(Task.Clear, res = success)
            }
        }
    }

    /**
     * Without an account that has tokens, the cart is set to null and no progress task is
     * recorded. Callers join the returned job when they need the reloaded cart before going on.
     */
    fun loadCart() = launch {
        if (_storeGraphQL.currentAccountWithTokens == null) {
            _state.cartUpdate(null)
            return@launch
        }
        onLog("LoadCart", Log.VERBOSE)
        progressTasks.start(Task.LoadCart)
        try {
            val result = _storeGraphQL.api().query(CustomerCartQuery())
                .execute().dataAssertNoErrors
            val cart = QueryCartsUtils.toCart(
                result.customerCart.cartFragment, _storeGraphQL.config(), _appPreferences
            )
            // Replaces the whole cart in the state, built from the fragment using the store config
            // and app preferences.
            _state.cartUpdate(cart)
        } catch (throwable: Throwable) {
            if (!_needReLoginUseCase.execute(throwable) &&
                !_storeGraphQL.handleThrowable(throwable)
            ) {
                throw throwable
            }
        } finally {
            progressTasks.stop(Task.LoadCart)
        }
    }

    /**
     * Has the same guard as loadCart: without an account that has tokens, the customer is set to
     * null with no progress task.
     */
    private fun loadCustomer() = launch {
        if (_storeGraphQL.currentAccountWithTokens == null) {
            _state.customerUpdate(null)
            return@launch
        }
        onLog("LoadCustomer", Log.VERBOSE)
        progressTasks.start(Task.LoadCustomer)
        try {
            val config = _storeGraphQL.config()
            val result = _storeGraphQL.api().query(CustomerPaymentInfoQuery())
                .execute().dataAssertNoErrors
            // A null customer throws here, and the error goes through the same handler chain as
            // request errors.
            val customer = result.customer!!
            // Null text fields become empty strings. Null entries and entries without a fragment
            // are dropped, and the rest are sorted by id. Example: entries [null, id 5, id 2] give
            // addresses [2, 5], and a null list gives an empty list.
            val customerResult = CustomerPaymentInfo(
                defaultBilling = customer.default_billing ?: "",
                defaultShipping = customer.default_shipping ?: "",
                email = customer.email ?: "",
                firstName = customer.firstname ?: "",
                lastName = customer.lastname ?: "",
                middleName = customer.middlename ?: "",
                addresses = customer.addresses?.mapNotNull { address ->
                    address?.customerAddressFragment?.let { addressFragment ->
                        QueryCartsUtils.toAddress(addressFragment, config)
                    }
                }?.sortedBy { it.id }.orEmpty(),
                storeConfig = config
            )
            // Logs the whole CustomerPaymentInfo at verbose level.
            onLog("Customer: $customerResult", Log.VERBOSE)
            _state.customerUpdate(customerResult)
        } catch (throwable: Throwable) {
            if (!_needReLoginUseCase.execute(throwable) &&
                !_storeGraphQL.handleThrowable(throwable)
            ) {
                throw throwable
            }
        } finally {
            progressTasks.stop(Task.LoadCustomer)
        }
    }

    //autofill
    internal fun autoFillCart() = launch {
        //check is filled
        if(_state.isFilled()){ _autoFillCartFlow.emit(Task.AutoFillDone); return@launch }

        //get varies
        val customer = _state.customer ?: return@launch
        // Auto-fill stops without emitting AutoFillDone while either the customer or the cart is
        // missing. Otherwise it fills one missing step per call, in a fixed order: shipping
        // address, shipping method, billing address, payment method. It returns right after
        // launching that one setter.
        val cart = _state.cart ?: return@launch

        //------------------------------------------------SHIPPING
        //autoselect shipping
        if(!cart.isVirtual && customer.addresses.isNotEmpty()) {
            // The cart's shipping address counts as chosen only when its heuristicKey matches one
            // of the customer's saved addresses. Virtual carts and customers with no saved
            // addresses skip shipping entirely.
            val shippingFound = customer.addresses.firstOrNull { it.heuristicKey == cart.shippingAddress?.heuristicKey }
            if (shippingFound == null){
                //not found -> autoSet default
                val def = customer.addresses.firstOrNull{ it.id.toString() == customer.defaultShipping} ?: customer.addresses.first()
                // The default is found by comparing address ids as strings with defaultShipping,
                // and falls back to the first address. Example: ids [7, 12] with defaultShipping
                // "12" pick 12, while defaultShipping "30" picks 7.
                onLog("AutoSet", Log.VERBOSE)
                setShippingAddress(def.id)
                return@launch
            } else{
                // A shipping method is chosen only after the shipping address matches a saved
                // address, only when the cart has no method yet, and always as the first one
                // offered.
                if(cart.shippingMethod == null && (cart.availableShippingMethods.isNotEmpty())){
                    val autoMethod = cart.availableShippingMethods.first()
                    onLog("AutoSet", Log.VERBOSE)
                    setShippingMethod(autoMethod)
                    return@launch
                }
            }
        }

        //------------------------------------------------BILLING
        //autoselect billing
        if(cart.isBillingRequire && customer.addresses.isNotEmpty()) {
            // Unlike shipping, billing does not check whether the cart is virtual. It depends only
            // on isBillingRequire and on saved addresses existing.
            val billingFound = customer.addresses.firstOrNull { it.heuristicKey == cart.billingAddress?.heuristicKey }
            if (billingFound == null){
                //not found -> autoSet default
                val def =  customer.addresses.firstOrNull { it.id.toString() == customer.defaultBilling }
                         ?: customer.addresses.firstOrNull{ it.id.toString() == customer.defaultShipping }
                         ?: customer.addresses.first()
                // The billing fallback order is: default billing, then default shipping, then the
                // first saved address.
                onLog("AutoSet", Log.VERBOSE)
                setBillingAddress(def.id)
                return@launch
            }
        }

        //------------------------------------------------PAYMENT
        //paymentFound
        val payFound = cart.availablePaymentMethods.firstOrNull { it.code == cart.paymentMethod.code }
        // The first offered method is set when the cart's current payment code is not among the
        // offered ones. When nothing is offered, auto-fill goes on to AutoFillDone.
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
                // Sends one carrier and method pair for the current cart and takes the updated
                // cart from the response. The emit comes after the new cart is stored.
                onLog("SetShippingMethod: $method", Log.VERBOSE)
                progressTasks.start(Task.SetShippingMethod)
                try {
                    //query
                    val query = SetShippingMethodsOnCartMutation.Builder()
                            .input(SetShippingMethodsOnCartInput(_state.cart!!.id, listOf(
                                    ShippingMethodInput(carrier_code = method.carrierCode, method_code = method.methodCode))))
                            .build()

                    //call
                    val callBuilder = _storeGraphQL
                            .api()
                            .mutation(query)

                    //execute
                    val data = callBuilder.execute().dataAssertNoErrors

                    //update cart
                    _state.cartUpdate(cart = QueryCartsUtils.toCart(data.setShippingMethodsOnCart!!.cart.cartFragment, _storeGraphQL.config(), _appPreferences))
                    _autoFillCartFlow.emit(Task.SetShippingMethod)

                    //report
                    _state.cart?.let {
                        // Reports the cart items together with the carrier code of the chosen
                        // method.
                        _purchaseReporting.logAddShippingInfo(it.items.map { iItem -> Pair(iItem.product, iItem.quantity.toLong()) }, method.carrierCode)
                    }
                } catch (t: Throwable) {
                    if(!_needReLoginUseCase.execute(t)){
                        if(!_storeGraphQL.handleThrowable(t)) throw t
                    }
                } finally {
                    progressTasks.stop(Task.SetShippingMethod)
                }
            }

    /**
     * Selects one of the customer's saved addresses by id as the cart's billing address. The inner
     * try handles request errors, and the outer finally always stops the progress task.
     */
    fun setBillingAddress(addressId: Int) = launch {
        onLog("SetBillingAddress: $addressId", Log.VERBOSE)
        progressTasks.start(Task.SetBillingAddress)
        try {
            try {
                val response = _storeGraphQL.api().mutation(
                    SetBillingAddressOnCartMutation.Builder().input(
                        SetBillingAddressOnCartInput(
                            cart_id = _state.cart!!.id, billing_address = BillingAddressInput(
                                customer_address_id = Optional.present(addressId)
                            )
                        )
                    ).build()
                ).execute()

                val cart = QueryCartsUtils.toCart(
                    response.dataAssertNoErrors.setBillingAddressOnCart!!.cart.cartFragment,
                    _storeGraphQL.config(),
                    _appPreferences
                )

                _state.cartUpdate(cart)

                // Emitted only after the updated cart is stored. It is skipped on any error.
                _autoFillCartFlow.emit(Task.SetBillingAddress)

            } catch (throwable: Throwable) {
                if (_needReLoginUseCase.execute(throwable).not()) {
                    if (_storeGraphQL.handleThrowable(throwable).not())
                        throw throwable
                }
            }
        } finally {
            progressTasks.stop(Task.SetBillingAddress)
        }
    }

    /**
     * Sets the payment method by code, with the same layout of inner catch and outer finally as
     * setBillingAddress.
     */
    fun setPaymentMethod(code: String) = launch {
        onLog("SetPaymentMethod: $code", Log.VERBOSE)
        progressTasks.start(Task.SetPaymentMethod)
        try {
            try {
                val response = _storeGraphQL.api().mutation(
                    SetPaymentMethodOnCartMutation.Builder().input(
                        SetPaymentMethodOnCartInput(
                            cart_id = _state.cart!!.id,
                            payment_method = PaymentMethodInput(
                                code = code,
                                multisafepayt = when (code) {
                                    // Only the MultisafepayCreditcard code sends the extra
                                    // multisafepayt input, set to true. Every other code leaves
                                    // that input absent.
                                    PaymentType.MultisafepayCreditcard.code -> Optional.present(
                                        MultisafepaytInput(true)
                                    )

                                    else -> Optional.absent()
                                }
                            )
                        )
                    ).build()
                ).execute()

                val cart = QueryCartsUtils.toCart(
                    response.dataAssertNoErrors.setPaymentMethodOnCart!!.cart.cartFragment,
                    _storeGraphQL.config(),
                    _appPreferences
                )

                _state.cartUpdate(cart)

                _autoFillCartFlow.emit(Task.SetPaymentMethod)

                _state.cart?.let {
                    // Reports the cart items together with the payment code that was requested,
                    // not a code read back from the cart.
                    _purchaseReporting.logAddPaymentInfo(
                        it
                            .items.map { it.product to it.quantity.toLong() },
                        code
                    )
                }
            } catch (throwable: Throwable) {
                if (_needReLoginUseCase.execute(throwable).not()) {
                    if (_storeGraphQL.handleThrowable(throwable).not())
                        throw throwable
                }
            }
        } finally {
            progressTasks.stop(Task.SetPaymentMethod)
        }
    }

    /**
     * Sends a single shipping address, referenced by a saved customer address id, for the current
     * cart.
     */
    fun setShippingAddress(addressId: Int) = launch {
        onLog("SetShippingAddress: $addressId", Log.VERBOSE)
        progressTasks.start(Task.SetShippingAddress)
        try {
            val response = _storeGraphQL
                .api()
                .mutation(
                    SetShippingAddressesOnCartMutation.Builder()
                        .input(
                            SetShippingAddressesOnCartInput(
                                cart_id = _state.cart!!.id,
                                shipping_addresses = listOf(
                                    ShippingAddressInput(
                                        customer_address_id = Optional.present(addressId)
                                    )
                                )
                            )
                        )
                        .build()
                )
                .execute()

            QueryCartsUtils.toCart(
                response
                    .dataAssertNoErrors
                    .setShippingAddressesOnCart!!
                    .cart
                    .cartFragment,
                _storeGraphQL.config(),
                _appPreferences
            ).also { cart ->
                _state.cartUpdate(cart)
            }

            // Emitted only after the updated cart is stored in the state.
            _autoFillCartFlow.emit(Task.SetShippingAddress)

        } catch (error: Throwable) {
            if (
                !_needReLoginUseCase.execute(error)
                && !_storeGraphQL.handleThrowable(error)
            ) throw error
        } finally {
            progressTasks.stop(Task.SetShippingAddress)
        }
    }
    // endregion

    // region Cart Validate
    private fun validateCart() = launch {
        // validated becomes true only when the result is exactly true, so a missing validateCart
        // or a null result counts as not validated. The first message is shown whenever it is not
        // blank, whatever the result.
        onLog("ValidateCart", Log.VERBOSE)
        progressTasks.start(Task.ValidateCart)
        try {
            _storeGraphQL
                .api()
                .mutation(
                    ValidateCartMutation(
                        cart_id = _state.cart!!.id
                    )
                )
                .execute()
                .dataAssertNoErrors
                .let { data ->
                    _state.validated = data.validateCart?.result == true

                    val errorMessage = data.validateCart?.messages
                        ?.firstOrNull()
                        .orEmpty()

                    if (errorMessage.isNotBlank()) _errorMessage.emit(errorMessage)

                    onLog("ValidateCart: ${data.validateCart}")
                }


        } catch (error: Throwable) {
            // Reset on any failure, so that onBuyClick cannot place an order based on an earlier
            // successful validation.
            _state.validated = false
            if (
                !_needReLoginUseCase.execute(error)
                && !_storeGraphQL.handleThrowable(error)
            ) throw error
        } finally {
            progressTasks.stop(Task.ValidateCart)
        }
    }
    // endregion

    fun customerAddressDelete(addressId: Int) = launch {
        var ok = false
        onLog("CustomerAddressDelete: $addressId", Log.VERBOSE)
        progressTasks.start(Task.CustomerAddressDelete)
        try {
            // Only the absence of errors is checked here. The response content is not read.
            _storeGraphQL.api().mutation(CustomerAddressDeleteMutation(id = addressId)).execute().dataAssertNoErrors
            // The deleted address is removed from the cached customer first, so the list updates
            // before the reload arrives.
            _state.customer?.let { customer ->
                // update local data, if deleted success
                _state.customerUpdate(customer.copy(
                    addresses = customer.addresses.toMutableList().apply { removeAll { it.id == addressId } }
                ))
            }

            // Set before the reload, so the reported result reflects only the delete mutation.
            ok = true
            // Joined so that the progress task stops only after the customer has been reloaded.
            loadCustomer().join()
        }
        catch (e: Throwable) {
            // rethrow only when neither the re-login check nor the GraphQL handler took care of it
            if (!_needReLoginUseCase.execute(e) && !_storeGraphQL.handleThrowable(e)) throw e
        }
        finally {
            progressTasks.stop(Task.CustomerAddressDelete, res = ok.toString())
        }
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
                onLog("CustomerAddressUpdate: $address", Log.VERBOSE)
                // The selection is judged by the heuristicKey the caller passes in, before the
                // update, because the edited address may no longer match the cart's stored
                // addresses afterwards.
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
                // This shadows the parameter. From here on, address is the version returned by the
                // server.
                val address: StoreAddress = QueryCartsUtils.toAddress(
                    fragment,
                    _storeGraphQL.config()
                )
                _state.customer?.let { customer ->
                    _state.customerUpdate(
                        customer.copy(
                            addresses = customer.addresses.toMutableList().apply {
                                // Swaps in the server version at the same position, matched by id.
                                // If no entry matches, the list stays as it was.
                                replaceAll { if (it.id == address.id) address else it }
                            }
                        )
                    )
                }
                // Set before the cart is re-applied, so the result reflects only the update
                // mutation.
                success = true
                // Runs one after the other: shipping first, then billing. An address selected for
                // both roles is applied to both.
                if(isShippingSelected) setShippingAddress(address.id).join()
                if(isBillingSelected) setBillingAddress(address.id).join()
                loadCustomer().join()
            } catch (exception: Throwable) {
                if (!_needReLoginUseCase.execute(exception))
                    if (!_storeGraphQL.handleThrowable(exception))
                        throw exception
            } finally {
                progressTasks.stop(task, res = "$success")
            }
        }
    }

    /**
     * Creates a customer address, refreshes the customer and selects the new address
     * as billing or shipping address depending on [editKind].
     */
    fun customerAddressCreate(address: StoreAddress, editKind: EditAddressKind) = launch {
        var success = false
        try {
            onLog("CustomerAddressCreate: $address", Log.VERBOSE)
            progressTasks.start(Task.CustomerAddressCreate)
            val response = _storeGraphQL.api().mutation(
                CustomerAddressCreateMutation.Builder()
                    .input(QueryCartsUtils.toCustomerAddressInput(address))
                    .build()
            ).execute()

            val data = response.dataAssertNoErrors

            // This shadows the parameter. The created address, with the id the server assigned, is
            // what gets selected below.
            val address = QueryCartsUtils.toAddress(data.createCustomerAddress!!.customerAddressFragment, _storeGraphQL.config())

            // add the new address to the cached customer right away
            _state.customer?.let {
                val addresses = it.addresses.toMutableList()
                // Appended at the end without sorting. The reload that follows returns the list
                // sorted by id.
                addresses += address
                _state.customerUpdate(it.copy(addresses = addresses))
            }

            success = true

            // Joined so the customer holds the new address before it is selected on the cart.
            loadCustomer().join()

            // The setter is launched but not joined, so the Create task stops before the cart
            // update finishes.
            when (editKind) {
                EditAddressKind.Billing -> setBillingAddress(address.id)
                EditAddressKind.Shipping -> setShippingAddress(address.id)
            }
        } catch (throwable: Throwable) {
            if(!_needReLoginUseCase.execute(throwable) && !_storeGraphQL.handleThrowable(throwable)){
                throw throwable
            }
        }finally {
            progressTasks.stop(Task.CustomerAddressCreate, res = "$success")
        }
    }
}
