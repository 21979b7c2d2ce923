/*
 * Runs a one-time Google Play purchase of a book against a store backend. execute fetches HTTP
 * credentials on an IO thread, checks that the item is salable and asks the backend for an order.
 * If the price tier is "free" the order is closed directly; otherwise the matching Play product is
 * looked up and the billing flow is launched. The PurchasesUpdatedListener stores the order
 * details in BillingSessionsOrders under the purchase token, closes the backend order, consumes
 * the Play purchase and reports success to the shared BookInfoViewModel, which also holds progress
 * and toast state.
 */
package com.cyvevo.bookshelf.ui.store.purchase

import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.cyvevo.books.Log
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.lifecycle.LinkGLiveData
import com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel
import com.cyvevo.bookshelf.ui.util.Event
import com.cyvevo.cloud.StoreCloud
import com.cyvevo.opds.model.price.Price
import com.cyvevo.util.PurchasePriceData
import com.pelrira.core.data.accounts.cloud.accounts.StoreCloudAccount
import com.pelrira.core.reporting.Reporter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.util.Locale
import org.json.JSONArray
import retrofit2.Response

/**
 * Purchase flow for one book; sku and account identify the item and buyer for the salable check,
 * and price supplies the tier that selects both the Play product and the free path.
 */
class GoogleBillingPurchase(private val sku: String?,
                            private val price: Price?,
                            private val account: StoreCloudAccount,
                            private val model: BookInfoViewModel,
                            catalog: LinkGLiveData,
                            private val activity: FragmentActivity) : IPurchase {
    private val TAG = "Purchase"

    private val api: StoreApiInterface = getApiInterface(catalog)
    /**
     * Set by every credential fetch and mirrored into BillingTmpCreds.credentials; the close paths
     * fall back to that copy when this is null.
     */
    private var credentials: String? = null
    /**
     * Backend order id from generateOrder; closeOrder does nothing while it is null, and a user
     * cancel in the Play sheet clears it.
     */
    private var billingOrderId: Long? = null
    /**
     * Holds the first purchase token seen; later purchases keep it, so closeOrder looks up that
     * token's BillingOrderInfo.
     */
    private var orderToken: String? = null
    private var orderStatus: String? = null
    /**
     * Set by checkPrice when the tier is "free"; makes onOrderReceived close the order without
     * going through Play.
     */
    private var free = false
    /**
     * Set by cancel and reset by execute; processSalableCheck and processOrderStatus return early
     * while it is true.
     */
    private var cancelled = false
    private val productList = PurchasePriceData.getProductList()
    /**
     * Chosen in makePurchaseProductLogic; source of the tier name, price and currency saved with
     * the order, and while null openPurchaseScreen launches nothing.
     */
    private var currentProductDetails: ProductDetails? = null

    private var billingClient: BillingClient? = null

    /**
     * Must be assigned before setUpBillingClient reads it, which is why init builds the listener
     * first.
     */
    private lateinit var purchaseUpdateListener: PurchasesUpdatedListener

    override var canCancel = true
    override val liqpay = false
    override val redirectUrl = ""

    /**
     * Name of the current step, put in front of every error message by onError.
     */
    private var request = ""

    /**
     * The getter returns a new empty list each time and the setter discards the value.
     */
    override var creditCards: List<CreditCard>
        get() = arrayListOf()
        set(value) {}

    /**
     * Order matters: the listener must exist before the client is built with it.
     */
    init {
        initPurchaseListener()
        setUpBillingClient()
    }

    /**
     * Resets cancellation, shows progress and loads credentials off the main thread; the salable
     * check starts on the main thread once they arrive.
     */
    override fun execute(force: Boolean) {
        cancelled = false
        model.progressTitleResId = R.string.preparing_purchase
        model.showProgress.value = true
        request = "renew token"
        disposable.add(Single.fromCallable { StoreCloud.getHttpCredentials(account, true) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    credentials = it
                    BillingTmpCreds.credentials = it
                    request = "check salable"
                    checkProduct()
                }, {
                    onError(it)
                }))
    }

    /**
     * Used when a close step finds no credentials in either place; after a refetch a non-null
     * purchase goes back through closeOrder, and null means the free order is closed.
     */
    private fun retryGetCredentialForPurchase(purchase: Purchase?) {
        model.progressTitleResId = R.string.preparing_purchase
        model.showProgress.value = true
        disposable.add(Single.fromCallable { StoreCloud.getHttpCredentials(account, true) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    credentials = it
                    BillingTmpCreds.credentials = it
                    purchase?.let {
                        closeOrder(it)
                    } ?: kotlin.run {
                        closeFreeOrder()
                    }
                }, {
                    onError(it)
                }))
    }

    /**
     * Pending purchases are enabled for one-time products only; the connection is started right
     * away so the client is ready before the billing flow.
     */
    private fun setUpBillingClient() {
        //One Time Product
        val params = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()

        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases(params)
                .build()

        startConnection()
    }

    /**
     * OK with purchases closes each one; USER_CANCELED clears the order id so closeOrder ignores
     * later purchases until a new order is made; SERVICE_DISCONNECTED reconnects, and a successful
     * reconnect relaunches the billing flow.
     */
    private fun initPurchaseListener() {
        this.purchaseUpdateListener = PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                purchases.forEach { purchase ->
                    Log.d("OkHttpBillingToken", "token = ${purchase.purchaseToken}")
                    Log.d("OkHttpBilling", "billing success")
                    closeOrder(purchase)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                billingOrderId = null
                Log.d("OkHttpBilling", "billing canceled")
            } else {
                Log.d("OkHttpBilling", "billing error = ${billingResult.responseCode}")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    retryConnection()
                }
            }
        }
    }

    /**
     * Only reconnects from retryConnection pass true, so the first connection from
     * setUpBillingClient opens no purchase screen.
     */
    private fun startConnection(retryConnection: Boolean = false) {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // after a reconnect, resume the interrupted purchase flow
                if (retryConnection && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    openPurchaseScreen()
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }


    private fun makePurchase() {
        makePurchaseProductLogic()
    }

    /**
     * Progress is hidden before the query because the Play sheet takes over; if the query fails it
     * is only logged.
     */
    private fun makePurchaseProductLogic() {
        model.showProgress.value = false
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsResult ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.e("------", "Can't queryProductDetailsAsync, responseCode: $billingResult")
            } else {
                Log.e("--------", "queryProductDetailsAsync, responseCode: ${billingResult.responseCode}")
                val productDetailsList = productDetailsResult.productDetailsList
                productDetailsList.forEach {
                    // The tier is mapped to a product id: "reader.tier1" becomes "reader.tier_1",
                    // and any other tier is lowercased, so "Reader.Tier2" must equal a productId
                    // "reader.tier2". If several match, the last wins; if none match, the earlier
                    // value stays.
                    if ((if (price?.tierprice == "reader.tier1") {
                                "reader.tier_1"
                            } else {
                                price?.tierprice?.lowercase(Locale.getDefault())
                            })
                                            == it.productId) {
                        currentProductDetails = it
                    }
                }
                openPurchaseScreen()
            }
        }
    }

    private fun retryConnection() {
        startConnection(true)
    }

    internal fun openPurchaseScreen() {
        openPurchaseProductLogic()
    }

    /**
     * Launches the Play sheet for the single chosen product; the outcome arrives in
     * purchaseUpdateListener, not here.
     */
    private fun openPurchaseProductLogic() {
        currentProductDetails?.let { productDetails ->

            val productDetailsParams = listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())

            val purchaseProductParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParams).build()
            billingClient?.launchBillingFlow(activity, purchaseProductParams)
        }
    }

    /**
     * Consumes the purchase so the same one-time product can be bought again; the result is only
     * logged and does not affect the success already reported.
     */
    private fun closeApiPurchase(purchase: Purchase) {
        Log.d("OkHttpBilling", "Make consume for purchase")
        val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

        billingClient?.consumeAsync(consumeParams, ConsumeResponseListener { billingResult, token ->
            Log.e("------", "Purchase acknowledge, token = $token")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d("OkHttpBilling", "Purchase acknowledge success, token = $token")
            } else Log.d("OkHttpBilling", "Purchase consume requered")
        })
    }

    /**
     * Acts only on PURCHASED purchases while a backend order id is known, so pending purchases
     * pass through with only the progress indicator hidden.
     */
    private fun closeOrder(purchase: Purchase) {
        Log.d("OkHttpBilling", "process order id = $billingOrderId")
        model.showProgress.value = false
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && billingOrderId != null) {
            Log.d("OkHttpBilling", "Purchase.PurchaseState.PURCHASED")
            orderToken = orderToken ?: purchase.purchaseToken
            billingOrderId?.let {
                // Records the backend order id, the book entry id and the Play tier, price,
                // currency and order id under the Play token for the close request below.
                BillingSessionsOrders.ordersMap.put(purchase.purchaseToken, BillingOrderInfo(purchase.purchaseToken,
                        it.toLong(),
                        model.getBook()?.fd_opds?.entryId?.toLong(),
                        getPurchaseTierName(),
                        getPurchasePriceAmount(),
                        getPurchaseCurrency(),
                        purchase.orderId))
            }

            (credentials ?: BillingTmpCreds.credentials)?.let { tmp ->
                Log.d("OkHttpBilling", "Log = " + BillingSessionsOrders.ordersMap)
                // Keyed by orderToken, which is this purchase's token on the first purchase of a
                // session.
                val orderInfo = BillingSessionsOrders.ordersMap[orderToken]
                disposable.add(api.closeOrder(tmp,
                        billingOrderId?.toLong() ?: 0L,
                        CloseBillingBody(orderInfo?.orderId?.toString(),
                                orderInfo?.tierName,
                                orderInfo?.token,
                                orderInfo?.price,
                                orderInfo?.currency,
                                orderInfo?.google_order_id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError { onError(it) }
                        .subscribe({
                            processCloseOrder(purchase)
                        }, {
                            onError(it)
                        })
                )
            } ?: kotlin.run {
                // Neither credential source has a value, so credentials are fetched again and
                // closeOrder is entered once more.
                retryGetCredentialForPurchase(purchase)
            }
        }
    }

    private fun getPurchaseTierName(): String? {
        return currentProductDetails?.productId
    }

    /**
     * Play prices are in micros, so 4990000 divided by 1000000 gives "4.99"; the division is exact
     * for any long. Without offer details the null result becomes the string "null".
     */
    private fun getPurchasePriceAmount(): String {
        return currentProductDetails?.oneTimePurchaseOfferDetails?.let {
            val value = BigDecimal.valueOf(it.priceAmountMicros)
            val value2 = BigDecimal.valueOf(1_000_000)
            value.divide(value2)
        }.toString()

    }

    private fun getPurchaseCurrency(): String? {
        return currentProductDetails?.oneTimePurchaseOfferDetails?.priceCurrencyCode
    }

    /**
     * Requires credentials from execute and a non-null account email; the !! operator throws
     * NullPointerException for either null.
     */
    private fun checkProduct() {
        request = "payment methods"
        api.checkSalable(credentials!!, CheckoutCheck(sku, account.userEmail!!))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    processSalableCheck(response)
                }, {
                    onError(it)
                })
    }

    /**
     * Expects a JSON array whose first object holds is_salable; when false the backend's msg is
     * shown as a toast and the flow stops.
     */
    internal fun processSalableCheck(response: Response<String>) {
        if (cancelled) return
        if (Log.D) Log.d(TAG, "=$response=")
        val result = response.body()
        Reporter.addCrashInfo("processSalableCheck: $result")
        val json = JSONArray(result)
        val m = json.getJSONObject(0)
        if (m.optBoolean("is_salable")) {
            checkPrice()
        } else {
            model.showProgress.value = false
            val msg = m.optString("msg")
            model.showToast.value = Event(msg)
        }
    }

    /**
     * free is updated only when a tier is present; with no tier it keeps its previous value.
     */
    private fun checkPrice() {
        if (price?.tierprice != null) free = price.tierprice == "free"
        makeOrder()
    }

    /**
     * Builds the billing client again if it is missing; when the book has no entry id no order is
     * requested and the flow stops here.
     */
    private fun makeOrder() {
        billingClient ?: setUpBillingClient()
        model.getBook()?.fd_opds?.entryId?.toLong()?.let { book ->
            disposable.add(api.generateOrder(credentials!!, book)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        onOrderReceived(response)
                    }, {
                        onError(it)
                    }))
        }
    }

    /**
     * Only status "200" continues; a null order gives a null id, and then neither close path runs.
     */
    internal fun onOrderReceived(response: GenerateOrderResponse) {
        if (response.status == "200") {
            try {
                billingOrderId = response.order?.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
                model.showToast.value = Event("Error")
                model.showProgress.value = false
            }

            billingOrderId?.let {
                if (free) {
                    Log.d("FreeOrder", "isFreeOrder and result is ok")
                    closeFreeOrder()
                } else {
                    makePurchase()
                }
            }
        }
    }

    /**
     * A free order carries price "0.0" and no Play token, tier, currency or order id; progress is
     * hidden whatever the result.
     */
    private fun closeFreeOrder() {
        Log.d("OkHttpBilling", "process order id = $billingOrderId")
        (credentials ?: BillingTmpCreds.credentials)?.let { tmp ->
            Log.d("OkHttpBilling", "Fre orderId = $billingOrderId")
            disposable.add(api.closeOrder(tmp,
                    billingOrderId?.toLong()
                            ?: 0L,
                    CloseBillingBody(billingOrderId?.toString(),
                            null,
                            null,
                            "0.0",
                            null,
                            null))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { onError(it) }
                    .doFinally { model.showProgress.value = false }
                    .subscribe({
                        processOrderStatus("")
                    }, {
                        onError(it)
                    })
            )
        } ?: kotlin.run {
            retryGetCredentialForPurchase(null)
        }
    }

    /**
     * Success is reported right after starting the consume, without waiting for its result.
     */
    private fun processCloseOrder(purchase: Purchase) {
        closeApiPurchase(purchase)
        processOrderStatus("")
    }

    /**
     * Shows the failing step and message, e.g. "check salable: timeout", and hides progress.
     */
    internal fun onError(e: Throwable) {
        Log.e("Purchase_Error", "$request: ${e.localizedMessage}")
        model.showToast.value = Event("$request: ${e.localizedMessage}")
        model.showProgress.value = false
    }

    /**
     * Marks the order complete and hands the status string to the view model, unless the user
     * cancelled first.
     */
    private fun processOrderStatus(status: String) {
        if (cancelled) return
        orderStatus = "complete"
        if (Log.D) Log.d(TAG, "processOrderStatus result = complete")
        model.onSuccessfulPurchase(status)
    }

    /**
     * Runs once per execute while canCancel is true; clearing the disposables drops pending
     * backend callbacks, and the cancelled flag covers the salable check.
     */
    override fun cancel() {
        if (canCancel && !cancelled) {
            disposable.clear()
            cancelled = true
            model.showToastRes.value = Event(R.string.purchase_canceled)
            model.showProgress.value = false
        }
    }

    /**
     * These IPurchase members have no work on the Play path and are left empty.
     */
    override fun checkOrderStatus() {
    }

    override fun callClearCart(code: Int) {
    }

    override fun payWithSavedCard(orderId: Int) {
    }

    override fun payWithOtherCard() {
    }

    override fun deleteCardData(paySystemCardInfoId: Int) {
    }


    /**
     * Holds the Rx subscriptions of the purchase steps; clear in cancel disposes them and leaves
     * the container usable for the next execute.
     */
    private val disposable = CompositeDisposable()
}
