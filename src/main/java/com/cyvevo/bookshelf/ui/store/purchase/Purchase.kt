/*
 * Runs one book purchase against a store backend and the Play Billing library. execute fetches
 * fresh credentials off the main thread, checks that the product is salable, decides whether the
 * price is free, and generates a backend order. A free order is then closed directly; otherwise
 * SKU details are queried and the billing flow is launched, and the purchase listener closes the
 * backend order and consumes the purchase. A second chain, started through callClearCart, clears
 * the cart, creates a quote and adds the item, then lists saved cards, opens a web payment page,
 * or places an order and sets its source. Results are observed on the main thread and reported
 * through the view model's LiveData, while shared fields (credentials, billingOrderId, quote,
 * pmResp, orderId, cancelled) carry state between steps, so the order of calls matters.
 */
package com.cyvevo.bookshelf.ui.store.purchase

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.Gson
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.Log
import com.cyvevo.books.PaymentManager
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.lib.BookAction
import com.cyvevo.bookshelf.lifecycle.LinkGLiveData
import com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel
import com.cyvevo.bookshelf.ui.util.Event
import com.cyvevo.cloud.StoreCloud
import com.cyvevo.opds.model.Price
import com.cyvevo.util.PurchasePriceData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import retrofit2.Response
import java.math.BigDecimal
import java.net.URI
import java.util.Locale
import com.android.billingclient.api.Purchase as BillingPurchase

/**
 * Holds the state of one purchase session for a sku and price; catalog is used only to build api,
 * and activity is the host for the billing client and billing flow.
 */
class Purchase(
        private val sku: String?,
        private val price: Price?,
        private val account: StoreCloud.Account,
        private val model: BookInfoViewModel,
        catalog: LinkGLiveData,
        private val activity: FragmentActivity
) {

    private var payment: PaymentManager.Payment? = null
    /**
     * When true, a 401 from clearing the cart renews the token and restarts through execute
     * instead of showing an error toast.
     */
    private var first = false
    /**
     * Indexed by callClearCart to choose pmResp, the payment method that drives the cart chain.
     */
    private var payMethods: MutableList<PMResp> = mutableListOf()
    /**
     * Filled by processSavedCards; payWithSavedCard and deleteCardData take indices into this list
     * in its current order.
     */
    private var creditCards: MutableList<CreditCard> = mutableListOf()
    private val TAG = "Purchase"
    /**
     * Set only by callClearCart, so getRedirectUrl, getLiqpay and showWebView throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var pmResp: PMResp
    /**
     * Set in processQuote and reused by the card, rebill and web view URLs.
     */
    private lateinit var quote: String
    private lateinit var orderId: String
    private lateinit var orderStatus: String
    /**
     * Remembered so processDeleteCard removes the same position the delete request was sent for.
     */
    private var cardToRemoveIndex = 0
    /**
     * Chosen by makePurchase when a queried SKU matches the price tier; while null,
     * openPurchaseScreen launches nothing.
     */
    private var currentSkuDetails: SkuDetails? = null
    private val skuList: List<String> = PurchasePriceData.getTiersList()
    private var billingClient: BillingClient? = null
    /**
     * Backend order id from generateOrder; closeOrder ignores purchases while it is null, and
     * closeFreeOrder sends it as the order id.
     */
    private var billingOrderId: Long? = null
    /**
     * Keeps the first purchase token seen and is the key used to read the stored order info when
     * closing.
     */
    private var orderToken: String? = null
    private var simplifiedPurchase = false
    /**
     * Cleared once a payment step is committed (web view, saved card, card deletion, free order
     * success), after which cancel does nothing.
     */
    private var canCancel = true
    /**
     * Set after the credential fetch in execute; closeOrder and closeFreeOrder fall back to
     * BillingTmpCreds when it is not yet initialized.
     */
    private lateinit var credentials: String
    /**
     * Label of the step in progress, prefixed to the message in onError so the toast names the
     * failing call.
     */
    private var request: String = ""
    /**
     * Holds the pending subscriptions so cancel can drop them all at once; checkProduct's
     * subscription is not added, so processSalableCheck relies on the cancelled flag.
     */
    private val disposable = CompositeDisposable()
    private val api: StoreApiInterface = getApiInterface(catalog)
    private var cancelled = false
    /**
     * Set by checkPrice and read by onOrderReceived and processOrderId to choose the free path
     * over payment.
     */
    private var free = false

    fun getCreditCards(): List<CreditCard> {
        return creditCards
    }

    fun getCanCancel(): Boolean{
        return canCancel
    }

    fun getRedirectUrl(): String {
        return pmResp.redirectUrl
    }

    fun getLiqpay(): Boolean {
        // True only for this exact method string; showWebView then appends an app user agent
        // parameter to the URL.
        return pmResp.method == "liqpaymagento_liqpay"
    }

    @SuppressLint("CheckResult")
    fun execute(
            @Suppress("UNUSED_PARAMETER") fromPostAuth: Boolean
    ) {
        // Reset so a restart, including the one triggered by token renewal in processCart, is not
        // stopped by an earlier cancel.
        cancelled = false
        model.progressTitleResId = R.string.preparing_purchase
        model.showProgress.value = true

        request = "renew token"
        disposable.add(
            Single.fromCallable {
                // Runs on an IO thread; the result is also stored in BillingTmpCreds so the later
                // close calls can still find credentials.
                StoreCloud.getHttpCredentials(account, true)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    credentials = it
                    BillingTmpCreds.setCredentials(it)

                    request = "check salable"
                    checkProduct()
                }, { it -> onError(it) })
        )
        // Assigned right away, before the asynchronous credential callback runs.
        payment = price?.payment
    }

    /**
     * Called when a close step found no credentials; a null purchase means the free order is being
     * closed. Once this succeeds credentials is initialized, so the retried close takes its
     * credential branch and does not come back here.
     */
    private fun retryGetCredentialForPurchase(purchase: BillingPurchase?) {
        model.progressTitleResId = R.string.preparing_purchase
        model.showProgress.value = true
        disposable.add(
                Single.fromCallable {
                    StoreCloud.getHttpCredentials(account, true)
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        credentials = it
                        BillingTmpCreds.setCredentials(it)
                        if (purchase != null) {
                            closeOrder(purchase)
                        } else {
                            closeFreeOrder()
                        }
                    }, { it -> onError(it) })
        )
    }

    /**
     * Builds the client with purchaseUpdateListener and pending purchases enabled; a successful
     * connection leads straight to makePurchase.
     */
    fun setUpBillingClient() {
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build()
        startConnection()
    }

    /**
     * With attemptToReconnect true the already chosen SKU is relaunched through openPurchaseScreen
     * instead of querying SKU details again.
     */
    private fun startConnection(attemptToReconnect: Boolean = false) {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // billing connection was successful
                    if (attemptToReconnect) {
                        openPurchaseScreen()
                    } else {
                        makePurchase()
                    }
                }
            }

            // Nothing reconnects here; the only reconnection path is the listener's -1 response
            // code, which calls retryConnection.
            override fun onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
            }
        })
    }

    /**
     * Hides the progress, queries in-app details for every tier in skuList and keeps the one
     * matching this book's price tier.
     */
    private fun makePurchase() {
        model.showProgress.value = false
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        billingClient?.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.e("--------", "querySkuDetailsAsync, responseCode: " + billingResult.responseCode)
                if (skuDetailsList != null) {
                    for (skuDetails in skuDetailsList) {
                        // Maps the backend tier to a store SKU: "reader.tier1" becomes
                        // "reader.tier_1", any other tier is lowercased, so "Reader.Tier2" would
                        // match "reader.tier2". If nothing matches, currentSkuDetails keeps its
                        // earlier value.
                        val service_sku = if (price?.tierprice == "reader.tier1") {
                            "reader.tier_1"
                        } else {
                            price?.tierprice?.toLowerCase(Locale.getDefault())
                        }
                        if (service_sku == skuDetails.sku) {
                            currentSkuDetails = skuDetails
                        }
                    }
                }
                // Called even without a match; the null check in openPurchaseScreen then makes it
                // do nothing.
                openPurchaseScreen()
            } else {
                // The failure is only logged; the progress was already hidden above.
                Log.e("------", "Can't querySkuDetailsAsync, responseCode: $billingResult")
            }
        }
    }

    private fun retryConnection() {
        startConnection(true)
    }

    private fun openPurchaseScreen() {
        currentSkuDetails?.let {
            val billingFlowParams = billingClient?.let { _ ->
                BillingFlowParams.newBuilder()
                        .setSkuDetails(it)
                        .build()
            }
            // The safe call skips its argument when billingClient is null, so the !! is reached
            // only when the params were built.
            billingClient?.launchBillingFlow(activity, billingFlowParams!!)
        }
    }

    /**
     * OK responses close every returned purchase, USER_CANCELED is only logged, and -1 (service
     * disconnected) reconnects and relaunches the chosen SKU.
     */
    private val purchaseUpdateListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                Log.d("OkHttpBillingToken", "token = " + purchase.purchaseToken)
                Log.d("OkHttpBilling", "billing success")
                closeOrder(purchase)
            }

        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("OkHttpBilling", "billing canceled")
        } else {
            Log.d("OkHttpBilling", "billing error = " + billingResult.responseCode)
            if (billingResult.responseCode == -1) {
                retryConnection()
            }
        }
    }

    /**
     * Consumes the purchase so the same in-app SKU can be bought again; the outcome is only logged
     * and nothing waits for it.
     */
    private fun closeApiPurchase(purchase: BillingPurchase) {
        Log.d("OkHttpBilling", "Make consume for purchase")
        val consumeResponseListener = ConsumeResponseListener { billingResult, purchaseToken ->
            Log.e("------", "Purchase acknowledge, token = " + purchaseToken)
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.d("OkHttpBilling", "Purchase consume requered")
            } else {
                Log.d("OkHttpBilling",
                        "Purchase acknowledge success, token = " + purchaseToken)
            }
        }

        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()

        billingClient?.consumeAsync(consumeParams, consumeResponseListener)
    }

    /**
     * Acts only on purchases in PURCHASED state while a backend order exists, so pending purchases
     * and purchases without an order are ignored.
     */
    private fun closeOrder(purchase: BillingPurchase) {
        Log.d("OkHttpBilling", "process order id = " + billingOrderId)
        model.showProgress.value = false
        if (purchase.purchaseState == BillingPurchase.PurchaseState.PURCHASED && billingOrderId != null) {
            Log.d("OkHttpBilling", "Purchase.PurchaseState.PURCHASED")
            // Only the first token is kept, so when several purchases arrive the close body is
            // built from the first one's stored info.
            if (orderToken == null) {
                orderToken = purchase.purchaseToken
            }

            // Records the order per token. The price is micros over one million, e.g. 1990000
            // micros gives "1.99"; with no SKU details the string becomes "null".
            billingOrderId?.let { id ->
                BillingSessionsOrders.ordersMap[purchase.purchaseToken] = BillingOrderInfo(
                    orderId = id,
                    bookId = model.getBook()?.fd_opds?.entryId?.toLong(),
                    skuName = currentSkuDetails?.sku,
                    price = currentSkuDetails?.let {it.priceAmountMicros.toBigDecimal()
                        .divide(BigDecimal.valueOf(1000000L))
                    }.toString(),
                    currency = currentSkuDetails?.priceCurrencyCode,
                    token = purchase.purchaseToken,
                    google_order_id = purchase.orderId
                )
            }
            // Falls back to the copy saved in BillingTmpCreds when this instance never received
            // credentials.
            val purchaseCredentials = if (this::credentials.isInitialized) credentials else BillingTmpCreds.getCredentials()

            if (purchaseCredentials != null) {
                Log.d("OkHttpBilling", "Log = " + BillingSessionsOrders.ordersMap)
                val orderInfo = BillingSessionsOrders.ordersMap[orderToken]
                disposable.add(
                        api.closeOrder(
                            purchaseCredentials,
                            billingOrderId ?: 0L,
                            CloseBillingBody(orderInfo?.orderId?.toString(),
                                    orderInfo?.skuName,
                                    orderInfo?.token,
                                    orderInfo?.price,
                                    orderInfo?.currency,
                                    google_order_id = orderInfo?.google_order_id))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError {
                                    onError(it)
                                }
                                .subscribe({
                                    // The purchase is consumed and the result reported only after
                                    // the backend accepted the close.
                                    processCloseOrder(purchase)
                    }, {
                                    onError(it)
                    })
                )
            } else {
                // Without credentials a fresh fetch is made and this close is retried from its
                // callback.
                retryGetCredentialForPurchase(purchase)
            }

        }
    }

    @SuppressLint("CheckResult")
    private fun checkProduct() {
        request = "payment methods"
        // Sends the sku and account email; a salable result continues to checkPrice.
        api.checkSalable(CheckoutCheck(sku, account.email)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    processSalableCheck(it)
                }, { onError(it) })
    }

    @SuppressLint("CheckResult")
    private fun processSalableCheck(responseBody: Response<String>) {
        val response = responseBody
        if (cancelled) return
        if (Log.D) Log.d(TAG, "=$response=")
        // Expects a JSON array whose first object carries is_salable and, when not salable, msg.
        val result = JSONArray(response.body()).getJSONObject(0)
        if (result.optBoolean("is_salable")) {
            checkPrice()
        } else {
            model.showProgress.value = false
            val msg = result.optString("msg")
            model.showToast.value = Event(msg)
        }
    }

    private fun checkPrice() {
        // Decides free: tierprice "free" is free and any other tier is not; without a tier, a
        // value within 1e-6 of zero is free, so 0 is free and 0.5 is not.
        free = if (price?.tierprice != null) {
            price.tierprice == "free"
        } else {
            try {

                Math.abs(price?.value?.toDouble() ?: 0.0) < 1e-6
            } catch (e: Exception) {
                val positive = (price?.value?.toDouble() ?: 0.0) > 0.0
                e.printStackTrace()
                positive
            }
        }
        // An order is generated in both cases; free only changes how it is closed.
        makeOrder()

    }

    /**
     * Ensures a billing client exists, whose connection in turn calls makePurchase, then asks the
     * backend for an order for the book's entry id. Without a book or entry id no order is
     * requested.
     */
    private fun makeOrder() {
        if (billingClient == null) {
            setUpBillingClient()
        }
        model.getBook()?.fd_opds?.entryId?.toLong()?.let {
            disposable.add(
                api.generateOrder(credentials, it).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ onOrderReceived(it) }, {
                            onError(it)
                        })
            )
        }
    }

    /**
     * Only status "200" continues; the order id must parse as a Long, otherwise an "Error" toast
     * is shown and nothing further happens.
     */
    private fun onOrderReceived(it: GenerateOrderResponse) {
        if (it.status == "200") {
            try {
                billingOrderId = it.order?.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
                model.showToast.value = Event("Error")
                model.showProgress.value = false
            }
            if (billingOrderId != null) {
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
     * Closes a zero-price order with only the order id and price "0.0"; doFinally hides the
     * progress whether the call succeeds or fails.
     */
    private fun closeFreeOrder() {
        Log.d("OkHttpBilling", "process order id = " + billingOrderId)
        val purchaseCredentials = if (this::credentials.isInitialized) credentials else BillingTmpCreds.getCredentials()
        if (purchaseCredentials != null) {
            Log.d("OkHttpBilling", "Fre orderId = " + billingOrderId)
            disposable.add(
                    api.closeOrder(
                            purchaseCredentials,
                            billingOrderId ?: 0L, CloseBillingBody(
                            billingOrderId?.toString()
                            , null
                            , null
                            , "0.0"
                            , null,
                            null))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError {
                                onError(it)
                            }
                            .doFinally {
                                model.showProgress.value = false
                            }
                            .subscribe({ processOrderStatus("") }, { onError(it) })
            )
        } else {
            retryGetCredentialForPurchase(null)
        }

    }

    /**
     * The consume runs asynchronously and is not awaited before the result is reported.
     */
    private fun processCloseOrder(purchase: BillingPurchase) {
        closeApiPurchase(purchase)
        processOrderStatus("")
    }

    /**
     * Selects the payment method by index into payMethods; an empty method string shows the
     * progress but sends no request.
     */
    fun callClearCart(it: Int) {
        pmResp = payMethods[it]
        if (Log.D) Log.d(TAG, "redirect_url = ${pmResp.redirectUrl}")
        model.showProgress.value = true

        if (!TextUtils.isEmpty(pmResp.method)) {

            request = "clear cart"
            disposable.add(
                api
                        .clearCart(Token(account.access_token))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ processCart(it) }, {
                            onError(
                                it
                            )
                        })
            )

        }
    }

    @SuppressLint("CheckResult")
    private fun processCart(responseBody: Response<String>) {
        val response = responseBody
        if (cancelled) return
        if (Log.D) Log.d(TAG, "=$response=")

        if (!response.isSuccessful) {
            if (response.errorBody() != null) {
                // A 401 with first set renews the token and restarts the purchase via execute; any
                // other error body ends in finishPurchase's toast.
                if (response.code() == 401 && first) {
                    disposable.add(
                            Single.fromCallable {
                                StoreCloud.renewToken(account)
                            }
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        if (it) {
                                            execute(false)
                                        }
                                    }, { onError(it) })
                    )
                } else {
                    finishPurchase(response)
                }
            }

            return
        }

        // The cart counts as cleared only when the body is exactly "true"; any other body is shown
        // as a toast.
        if ("true" != response.body()) {
            model.showToast.value = Event(response.body().toString())
            model.showProgress.value = false
            return
        }

        request = "create quote"
        disposable.add(
                api.createQuote(credentials)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ processQuote(it) }, { onError(it) })
        )

    }

    @SuppressLint("CheckResult")
    private fun processQuote(responseBody: Response<String>) {
        if (cancelled) return
        if (Log.D) Log.d(TAG, "=$responseBody=")
        val result = JSONArray(responseBody.body()).getJSONObject(0)
        if (result.optBoolean("is_salable")) {
            checkPrice()
        } else {
            val msg = result.optString("msg")
            model.showToast.value = Event(msg)
            model.showProgress.value = false
        }

        // Strips the first and last characters, so a body of "\"abc123\"" gives the quote abc123.
        quote = responseBody.body()!!.substring(1, responseBody.body()!!.length - 1)
        val item = CartData.CartItem(sku, "1", quote)
        request = "add item"
        disposable.add(
                api.addItem(credentials, CartData(item))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ processAddItem(it) }, { onError(it) })
        )

    }

    @SuppressLint("CheckResult")
    private fun processAddItem(response: Response<String>) {
        if (cancelled) return
        if (Log.D) Log.d(TAG, "$response")
        if (!response.isSuccessful) {
            finishPurchase(response)
            return
        }
        // Three branches: "hgwcc" loads saved cards, "paypal_express" and "hgwsue" go straight to
        // a web page, and any other method places an order with a billing address.
        if (pmResp.method == "hgwcc") {
            simplifiedPurchase = true
            disposable.add(
                    api.getSavedCards(Token(account.access_token))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::processSavedCards, { onError(it) })
            )

        } else if (pmResp.method == "paypal_express" || pmResp.method == "hgwsue") {
            simplifiedPurchase = true
            // The PayPal link expects quote= appended directly, while hgwsue expects &quote_id=,
            // so each link must already end in a way that accepts that suffix.
            showWebView(pmResp.link + "${if (pmResp.method == "paypal_express") "quote=" else "&quote_id="}$quote")
        } else {
            // The address comes from the chosen method and the account; userName fills both name
            // arguments and street is wrapped in a one-element array.
            val billingData = PaymentData.BillingAddress(
                account.email,
                pmResp.region_id,
                pmResp.country_id,
                arrayOf(pmResp.street),
                pmResp.postcode,
                pmResp.city,
                pmResp.telephone,
                account.userName,
                account.userName
            )
            val paymentData = PaymentData.PaymentMethod(
                pmResp.method,
                PaymentData.PaymentMethod.ExtensionAttributes(pmResp.agreement_ids.split(",").toTypedArray())
            )
            val finalBillData = PaymentData(billingData, paymentData)

            request = "get order id"
            disposable.add(
                api.getOrderId(
                            credentials,
                            finalBillData
                    )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ processOrderId(it) }, { onError(it) })
            )
        }

    }

    /**
     * 404 goes straight to the card payment page, 401 and other failures end in finishPurchase,
     * and success lists the cards and shows the chooser dialog.
     */
    private fun processSavedCards(response: Response<String>) {
        if (cancelled) return
        if (Log.D) Log.d(TAG, response.toString())
        when {
            response.code() == 404 -> {
                showWebView(pmResp.link + "&quote_id=" + quote)
            }
            response.code() == 401 -> {
                finishPurchase(response)
            }
            response.isSuccessful -> try {
                val resp = JSONArray(response.body())
                // Cleared first so loading the cards again does not duplicate entries.
                creditCards.clear()
                for (i in 0 until resp.length()) {
                    val card = resp.getJSONObject(i)
                    val creditCard = Gson().fromJson(card.toString(), CreditCard::class.java)
                    creditCards.add(creditCard)
                }
                model.showProgress.value = false
                model.showCreditCardsDialog.value = Event(true)
                if (Log.D) Log.d(TAG, "$creditCards")
            } catch (e: Exception) {
            }
            else -> {
                finishPurchase(response)
            }
        }
    }

    /**
     * Needs pmResp and quote from the cart chain, since the URL is built from both.
     */
    fun payWithOtherCard() {
        showWebView(pmResp.link + "&quote_id=" + quote)
    }

    /**
     * The index refers to creditCards in the order shown in the dialog; cancel is disabled because
     * the charge is being requested.
     */
    fun payWithSavedCard(it: Int) {
        canCancel = false
        model.progressTitleResId = R.string.preparing_purchase
        model.showProgress.value = true
        disposable.add(
                api
                        .payBySavedCard(credentials,
                                        Rebill(
                                                quote,
                                                creditCards[it].entity_id,
                                                account.access_token
                                        ))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::processReBill, { onError(it) })
        )
    }

    /**
     * A successful rebill goes to checkOrderStatus with cancel kept disabled; failures end in
     * finishPurchase.
     */
    private fun processReBill(response: Response<String>) {
        if (cancelled) return
        if (Log.D) Log.d(TAG, response.toString())
        when {
            response.isSuccessful -> {
                canCancel = false
                checkOrderStatus()
            }
            else -> {
                finishPurchase(response)
            }
        }
    }

    /**
     * Stores the index for processDeleteCard and blocks cancel while the delete is pending.
     */
    fun deleteCardData(index: Int) {
        cardToRemoveIndex = index
        model.progressTitleResId = R.string.deleting_card
        canCancel = false

        model.showProgress.value = true
        disposable.add(
                api.deleteCard(DeleteCardBody(creditCards[index].entity_id, account.access_token))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::processDeleteCard, { onError(it) })
        )
    }

    private fun processDeleteCard(it: Response<String>) {
        if (cancelled) return
        if (Log.D) Log.d(TAG, it.toString())
        model.showProgress.value = false
        when {
            !it.isSuccessful -> {
                if (it.errorBody() != null) {
                    val url = it.raw().request().url().encodedPath()
                    model.showToast.value = Event(getLastPathSegment(url) + " code " + it.code())
                    if (Log.D) Log.d(TAG, it.errorBody()!!.source().toString())
                }
            }
            else -> {
                // On success the local list drops the same entry and the dialog is told to
                // refresh.
                creditCards.removeAt(cardToRemoveIndex)
                model.updateCreditCardsDialog.value = Event(true)
            }
        }
    }

    /**
     * Acts only when there is an error body, e.g. a failure on path /rest/V1/carts/mine shows
     * "mine code 401" and hides the progress.
     */
    private fun finishPurchase(it: Response<String>) {
        if (it.errorBody() != null) {
            val url = it.raw().request().url().encodedPath()
            model.showToast.value = Event(getLastPathSegment(url) + " code " + it.code())
            model.showProgress.value = false
            if (Log.D) Log.d(TAG, it.errorBody()!!.source().toString())
        }
    }

    @SuppressLint("CheckResult")
    fun checkOrderStatus(){
        return
    }

    /**
     * On success the order id is taken from the quoted body; a free order ends here with success,
     * otherwise the payment source is set next.
     */
    private fun processOrderId(it: Response<String>) {
        if (cancelled) return
        if (Log.D) Log.d(TAG, it.toString())
        when {
            !it.isSuccessful -> {
                if (it.errorBody() != null) {
                    val url = it.raw().request().url().encodedPath()
                    model.showToast.value = Event(getLastPathSegment(url) + " code " + it.code())
                    model.showProgress.value = false
                    if (Log.D) Log.d(TAG, it.errorBody()!!.source().toString())
                }
            }
            else -> {
                // Strips the surrounding quotes, so "\"1005\"" gives 1005.
                orderId = it.body()!!.substring(1, it.body()!!.length - 1)
                if (free) {
                    if (!TextUtils.isEmpty(orderId)) {
                        canCancel = false
                        model.showProgress.value = false
                        model.showToastRes.value = Event(R.string.purchase_success)
                        model.loadEntry()
                        BookAction.createNewAction(model.getBook()?.fd_opds?.entryId, BookAction.Action.STORE_PURCHASED, 1)
                                .reportFinished()
                        return
                    }
                }
                request = "set source"
                disposable.add(
                        api
                                .setSource(
                                        SourceData(
                                                account.access_token,
                                                orderId
                                        )
                                )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ processSetSource(it) }, { onError(it) })
                )
            }
        }
    }

    private fun processSetSource(it: Response<String>) {
        if (cancelled) return
        if (Log.D) Log.d(TAG, it.toString())
        when {
            !it.isSuccessful -> {
                if (it.errorBody() != null) {
                    val url = it.raw().request().url().encodedPath()
                    model.showToast.value = Event(getLastPathSegment(url) + " code " + it.code())
                    model.showProgress.value = false
                    if (Log.D) Log.d(TAG, it.errorBody()!!.source().toString())
                }
            }
            "true" == it.body() -> {
                // The method link must already end so that "order=" can be appended directly.
                showWebView(pmResp.link + "order=${orderId}&quote=${quote}")
            }
            else -> {
                val url = it.raw().request().url().encodedPath()
                model.showToast.value = Event(
                        getLastPathSegment(url) + " result " + it.body()
                )
            }
        }
    }

    /**
     * Opens the payment page through the view model; cancel is disabled from here on, since
     * payment continues in the web view.
     */
    private fun showWebView(redirectUrl: String) {
        var true_url = redirectUrl
        canCancel = false
        if (getLiqpay()) true_url += "&userAgent=androidapp_${GlobalUtils.getVersionName()}"
        model.showWebView.value = Event(true_url)
        model.showProgress.value = false
        if (Log.D) Log.d(TAG, "webview_url = $true_url")
    }

    /**
     * Logs and shows the step label with the error, e.g. "create quote: timeout", and hides the
     * progress.
     */
    private fun onError(it: Throwable) {
        Log.e("Purchase_Error", request + ": " + it.localizedMessage)
        model.showToast.value = Event(request + ": " + it.localizedMessage)
        model.showProgress.value = false
    }

    /**
     * Final step for both the billing close and the free close: reloads the entry and reports a
     * STORE_PURCHASED book action. A non-empty result is also shown as a toast; the callers here
     * pass "".
     */
    private fun processOrderStatus(
            result: String
    ) {
        if (cancelled) return
        orderStatus = "complete" // imitation
        if (Log.D) Log.d(TAG, "processOrderStatus result = $orderStatus")

        // just inform user about result
        if (result.isNotEmpty()) {
            model.showToast.value = Event(result)
        }

        model.loadEntry()
        BookAction.createNewAction(model.getBook()?.fd_opds?.entryId, BookAction.Action.STORE_PURCHASED, 1)
                .reportFinished()
    }

    /**
     * Works only while canCancel is set and only once; clear disposes the pending calls but keeps
     * the container usable for a later execute.
     */
    fun cancel() {
        if (canCancel && !cancelled) {
            disposable.clear()
            cancelled = true
            model.showToastRes.value = Event(R.string.purchase_canceled)
            model.showProgress.value = false
        }
    }

    /**
     * Returns the text after the last slash, e.g. "/a/b/c" gives "c" and "/a/b/" gives ""; an
     * unparsable URL also gives "".
     */
    private fun getLastPathSegment(url: String): String {
        var lastPathSegment = ""
        try {
            val path = URI(url).path
            val idx = path.split("/")
            lastPathSegment = idx[idx.size - 1]
        } catch (ex: Exception) {
        }
        return lastPathSegment
    }
}
