/*
 * Runs an in-app book purchase from start to finish: it asks the store backend whether the book is
 * already owned, creates a cart and places an order through GraphQL mutations, then, for paid
 * items, runs the Play billing flow, registers each returned purchase as an invoice and consumes
 * it. Only one buy runs at a time, guarded by the inProgress flow, which holds the sku being
 * bought or an empty string when idle. Coroutines launched here default to Dispatchers.IO and
 * switch to Main only for the refund-consent prompt and error toasts. Successful purchases are
 * stamped with a time so callers can ask whether a sku was bought recently.
 */
package com.pelrira.core.network.store.graphql.tools

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.Purchase
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.ClearCustomerCartMutation
import com.pelrira.core.network.store.graphql.data.CreateEmptyCartMutation
import com.pelrira.core.network.store.graphql.data.CustomerPurchasedBookQuery
import com.pelrira.core.network.store.graphql.data.GoogleCreateInvoiceMutation
import com.pelrira.core.network.store.graphql.data.MakeOrderMutation
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.type.CartItemInput
import com.pelrira.core.network.store.graphql.data.type.FilterEqualTypeInput
import com.pelrira.core.network.store.graphql.data.type.PaymentMethodInput
import com.pelrira.core.network.store.graphql.data.type.PurchasedBooksFilterInput
import com.pelrira.core.network.store.graphql.data.type.SetPaymentMethodOnCartInput
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.core.reporting.Events
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.system.billing.BillingManager
import com.pelrira.core.tools.tools.AtomicMap
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.Mills
import com.pelrira.core.tools.utils.TimeUtils
import kotlin.time.Duration
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PurchaseManager constructor(
    private val _appContext: Context,
    private val _billing: BillingManager,
    private val _storeGraphQL: StoreGraphQL,
    private val _priceManager: PriceManager,
    private val _purchasedBooksCache: PurchasedBooksCache,
    private val _purchaseReporting: PurchaseReporting,
    private val cartProvider: CartStateProvidersFactory,
) : IOnLogger, CoroutineScope {

    /**
     * Holds the sku of the running purchase or an empty string; buy returns at once while it is
     * non-empty, so a second tap during a purchase is ignored.
     */
    private val _inProgress = MutableStateFlow("")
    val inProgress: StateFlow<String> = _inProgress.asStateFlow()

    override fun onLog(text: String, level: Int) {
        super.onLog(text, level)
    }

    /**
     * Read from the factory on every access, so updateCart reloads whichever cart provider is
     * current at that moment.
     */
    private val _cartState: CartStateProvider
        get() = cartProvider.current

    /**
     * Maps a sku to the time doOnSuccess recorded; entries leave only through isRecentlyPurchased
     * with remove set.
     */
    private val _recentlyPurchasedBooks = AtomicMap<String, Duration>()

    /**
     * Returns true while TimeUtils.lessThenCurrent accepts the recorded time against
     * Mills.ONE_MINUTE * interval, so the default 5 gives a five-minute window. Once that check
     * fails, the stale entry is dropped when remove is true. An unknown sku returns false.
     */
    fun isRecentlyPurchased(sku: String, interval: Int = 5, remove: Boolean = true): Boolean {
        val pb = _recentlyPurchasedBooks.get(sku)
        if (pb != null) {
            if (TimeUtils.lessThenCurrent(pb, Mills.ONE_MINUTE * interval)) {
                return true
            }
            if (remove)
                _recentlyPurchasedBooks.remove(sku)
        }
        return false
    }

    /**
     * Launches the whole purchase on this scope and returns its Job. askNoRefundConfirmation runs
     * on the main thread and must return true to continue. catchThrowable sees every failure first
     * and returns true if it handled it; otherwise the store's handler and then a toast are tried.
     */
    fun buy(
        product: IProductShort,
        context: Context,
        buttonOwner: String,
        askNoRefundConfirmation: suspend () -> Boolean,
        catchThrowable: suspend (Throwable) -> Boolean
    ) = launch {
        // This return happens before the try, so the finally below does not clear the flag owned
        // by the purchase already running.
        if (_inProgress.value.isNotEmpty()) return@launch
        _inProgress.value = product.sku
        try {
            _purchaseReporting.logEventBuyClick(product, buttonOwner)
            // A book the backend already lists is not bought again; the cache is synchronized so
            // local state catches up, and no success event is logged.
            if (isAlreadyPurchased(product)) {
                Reporter.sendEvent(Events.Stat.PurchasedForceSynchronize("buy"))
                _purchasedBooksCache.synchronizeNow()
                return@launch
            }

            _purchaseReporting.logEventBeginCheckout(listOf(product to 1L), buttonOwner)

            // The price is computed once so that makeOrder and createInvoice send the same
            // LocalPrice.
            val localPrice = _priceManager.toLocalPrice(product)
            val cartId = getCartId()
            // On an Api-type error the freshly created cart is cleared so the item does not linger
            // in it; the error is rethrown either way to the outer catch.
            val result = try {
                makeOrder(cartId, product, localPrice)
            } catch (e: Throwable) {
                if (_storeGraphQL.getErrorType(e) == StoreGraphQL.ErrorType.Api) {
                    clearCustomerCart(cartId)
                }
                throw e
            }
            // isDone is true only for free items (see makeOrder), which are complete once the
            // order is placed and need no billing flow.
            if (result.isDone) {
                doOnSuccess(product, buttonOwner)
                return@launch
            }

            _billing.updateProductsIfNeeded()

            if (result.noRefundConsentRequired) {
                // If the user declines, the cart is cleared and the purchase ends quietly, without
                // an error toast.
                if (withContext(Dispatchers.Main) { !askNoRefundConfirmation() }) {
                    clearCustomerCart(cartId)
                    return@launch
                }
            }

            // The billing product is identified by the price tier, not by the sku.
            val productID = product.price.finalTier
            // Bridges the callback-based billing flow into a suspend call: a non-empty purchase
            // list resumes with those purchases, while a null or empty list resumes with an
            // exception carrying the billing response code and debug message, which the outer
            // catch then reports.
            val purchases = suspendCancellableCoroutine<List<Purchase>?> { cont ->
                _billing.launchBillingFlow(
                    productID,
                    findActivity(context)!!,
                    purchasesCallback@{ cc, list ->
                        if (cont.isCancelled) return@purchasesCallback
                        val pp = list?.filterIsInstance<Purchase>()
                        when {
                            !pp.isNullOrEmpty() -> {
                                cont.resume(pp) { _, _, _ -> }
                                return@purchasesCallback
                            }

                            else -> {
                                cont.resumeWithException(
                                    Throwable("Purchase is null\ncode: ${cc?.responseCode}\ndebugMessage: ${cc?.debugMessage}")
                                )
                            }
                        }
                    }
                )
                cont.invokeOnCancellation {
                    onLog("launchBillingFlow: cancelled", Log.DEBUG)
                }
            } ?: return@launch

            // A single-item buy is expected to return one purchase; any other count is only
            // reported, and every returned purchase is still invoiced and consumed.
            if (purchases.size != 1)
                Reporter.sendEvent(Events.Stat.StoreBuyError(".wrong purchases.size: ${purchases.size}"))

            // The invoice is created before consuming, so if createInvoice throws, that purchase
            // is left unconsumed and the error path runs.
            for (p in purchases) {
                createInvoice(result.orderNumber, productID, localPrice, p)
                _billing.consume(p.purchaseToken)
            }

            doOnSuccess(product, buttonOwner)

        } catch (e: Throwable) {
            logError(e)
            if (!catchThrowable(e) && !_storeGraphQL.handleThrowable(e)) {
                launch(Dispatchers.Main) {
                    Toast.makeText(_appContext, parseErrorMessage(e), Toast.LENGTH_LONG).show()
                }
            }
        } finally {
            // Runs for every outcome past the guard, including the early returns for owned books
            // and declined consent; the cart reload runs in its own coroutine.
            _inProgress.value = ""
            updateCart()
        }
    }

    /**
     * The timestamp is stored before the suspend sync, so isRecentlyPurchased reports true even
     * while synchronization is still running.
     */
    private suspend fun doOnSuccess(ips: IProductShort, buttonOwner: String) {
        _recentlyPurchasedBooks.put(ips.sku, TimeUtils.currentTimeMillis())
        _purchasedBooksCache.synchronizeNow()
        _purchaseReporting.logEventPurchaseShort(ips, buttonOwner)
    }

    /**
     * Fire-and-forget reload; failures are logged with a cartLoad prefix and never reach the buy
     * caller.
     */
    private fun updateCart() = launch {
        try {
            _cartState.load()
        } catch (e: Throwable) {
            logError(e, "cartLoad: ")
        }
    }

    /**
     * Sends the same parsed message to the log, the warning reporter and a StoreBuyError stat.
     */
    private fun logError(e: Throwable, prefix: String = "") {
        val errorMessage = parseErrorMessage(e)
        onLog("Error: $errorMessage", Log.ERROR)
        Reporter.logWarning(e)
        Reporter.sendEvent(Events.Stat.StoreBuyError("$prefix$errorMessage"))
    }


    /**
     * Takes the first non-empty text in this order: localizedMessage, message tagged (m), the
     * cause's message tagged (cm), then the class name. For example, a Throwable with no message
     * whose cause has the message "timeout" gives "timeout (cm)".
     */
    private fun parseErrorMessage(e: Throwable): String {
        return when {
            e.localizedMessage.isNullOrEmpty().not() -> e.localizedMessage!!
            e.message.isNullOrEmpty().not() -> "${e.message} (m)"
            e.cause != null && e.cause!!.message.isNullOrEmpty().not() -> "${e.cause!!.message} (cm)"
            else -> e::class.java.simpleName
        }
    }

    //region purchased
    private suspend fun isAlreadyPurchased(ips: IProductShort): Boolean {
        // Filters by the numeric id when present, otherwise by uid; the book counts as purchased
        // when the first returned item exists. GraphQL errors throw from dataAssertNoErrors and
        // abort buy.
        val id = ips.id?.toString() ?: ips.uid
        val purchasedBook = _storeGraphQL.api().query(
            CustomerPurchasedBookQuery.Builder()
                .filter(
                    PurchasedBooksFilterInput.Builder()
                        .product_id(
                            FilterEqualTypeInput.Builder()
                                .eq(id)
                                .build()
                        )
                        .build()
                )
                .build()
        ).execute()
            .dataAssertNoErrors.customerPurchasedBooks.items?.getOrNull(0)

        val result = purchasedBook != null

        onLog(
            "IsAlreadyPurchased: $result",
            if (result) Log.DEBUG else Log.VERBOSE
        )
        return result
    }
    //endregion

    //region CreateInvoice
    private suspend fun createInvoice(
        orderNumber: String,
        productId: String,
        price: LocalPrice,
        purchase: Purchase
    ) {
        // Tells the backend about a completed Play purchase: the order number, tier id, purchase
        // token, Play order id and local price. A false success throws with the server message; if
        // that message is empty, parseErrorMessage falls back to the class name.
        val startTime = System.currentTimeMillis()
        val result = _storeGraphQL.api().mutation(
            GoogleCreateInvoiceMutation.Builder()
                .orderNumber(orderNumber)
                .productId(productId)
                .token(purchase.purchaseToken)
                .orderId(purchase.orderId)
                .price(price.final)
                .currency(price.currency)
                .build()
        ).execute()
            .dataAssertNoErrors
            .googleCreateInvoice!!

        val message = result.message ?: ""
        onLog("CreateInvoice[${System.currentTimeMillis() - startTime} ms]: $message", Log.VERBOSE)
        if (!result.success)
            throw Throwable(message)
    }
    //endregion

    //region ClearCustomerCart
    private suspend fun clearCustomerCart(cartId: String) {
        // Only logs the returned status; a clear that reports failure is not rethrown, only
        // request errors are.
        val startTime = System.currentTimeMillis()
        val result = _storeGraphQL.api().mutation(
            ClearCustomerCartMutation(cartId)
        ).execute()
            .dataAssertNoErrors
            .clearCustomerCart

        val status = result?.status
        onLog("ClearCustomerCart[${System.currentTimeMillis() - startTime} ms]: $status", Log.VERBOSE)
    }
    //endregion

    //region GetCartId
    private suspend fun getCartId(): String {
        // Each buy creates a fresh empty cart; makeOrder uses its id both for adding the item and
        // for setting the payment method.
        val startTime = System.currentTimeMillis()
        val cartId = _storeGraphQL.api().mutation(
            CreateEmptyCartMutation()
        ).execute()
            .dataAssertNoErrors
            .createEmptyCart!!

        onLog("CreateEmptyCart[${System.currentTimeMillis() - startTime} ms]: $cartId", Log.VERBOSE)
        return cartId
    }
    //endregion

    //region MakeOrder
    private suspend fun makeOrder(
        cartId: String,
        ips: IProductShort,
        localPrice: LocalPrice
    ): MakeOrderResult {
        // Free items use the free payment method and skip billing; every other item goes through
        // googlepay.
        val paymentMethod = if (localPrice.isFree) {
            "free"
        } else {
            "googlepay"
        }

        val startTime = System.currentTimeMillis()
        // A single mutation adds one unit of the sku, sets the payment method and places the
        // order, also returning cart validation.
        val makeOrderResult = _storeGraphQL.api().mutation(
            MakeOrderMutation.Builder()
                .sourceDevice("app-android")
                .cartId(cartId)
                .cartItem(
                    CartItemInput.Builder()
                        .sku(ips.sku)
                        .quantity(1.0)
                        .build()
                )
                .setPayment(
                    SetPaymentMethodOnCartInput.Builder()
                        .cart_id(cartId)
                        .payment_method(
                            PaymentMethodInput(
                                code = paymentMethod,
                            )
                        )
                        .build()
                )
                .build()
        ).execute().dataAssertNoErrors

        // A failed validation aborts only when it carries a first message; a failure without a
        // message falls through and the order result is used as is.
        val validateErr = makeOrderResult.validateCart?.takeIf { !it.result }
        if (validateErr != null) {
            val message = validateErr.messages?.firstOrNull().orEmpty()
            if (message.isNotEmpty()) {
                Reporter.sendEvent(Events.Stat.StoreValidateCartError(message, "in-app"))
                throw Throwable(message)
            }
        }
        onLog(
            "MakeOrder[${System.currentTimeMillis() - startTime} ms]: $makeOrderResult",
            Log.VERBOSE
        )

        // placeOrder and addProductsToCart are assumed present here; the non-null assertions throw
        // if the response lacks them.
        return MakeOrderResult(
            orderNumber = makeOrderResult.placeOrder!!.order.order_number,
            noRefundConsentRequired = makeOrderResult.addProductsToCart!!.cart.no_refund_consent_required,
            isDone = localPrice.isFree
        )
    }
    //endregion

    private fun findActivity(context: Context): Activity? {
        // Unwraps ContextWrapper layers recursively until an Activity is found, returning null
        // when the chain ends without one.
        return when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }

    /**
     * Every launch in this class without an explicit dispatcher runs on IO.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * Carries what buy needs from the order: the number for invoices, whether refund consent must
     * be asked, and whether the order is already complete.
     */
    private data class MakeOrderResult(
        val orderNumber: String,
        val noRefundConsentRequired: Boolean,
        val isDone: Boolean
    )
}
