/*
 * Runs a store checkout for one SKU as a chain of REST calls, each made on the io scheduler and
 * handled on the main thread, where it writes progress, toast, dialog and web-view events into the
 * BookInfoViewModel. The chain fetches credentials, checks that the item is salable, loads payment
 * methods, clears the cart, creates a quote and adds the item. It then branches by payment method
 * into a saved-card dialog, a direct payment web view, or order-id and source calls that end in a
 * web view. The callbacks callClearCart, payWithSavedCard, payWithOtherCard and deleteCardData
 * rely on state such as pmResp, quote, credentials, payMethods and creditCards stored by earlier
 * steps. They must therefore run only after the step that fills that state. Most response handlers
 * return early once cancel() has set the cancelled flag.
 */
package com.cyvevo.bookshelf.ui.store.purchase

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.Log
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.lifecycle.LinkGLiveData
import com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel
import com.cyvevo.bookshelf.ui.util.Event
import com.cyvevo.cloud.StoreCloud
import com.cyvevo.opds.model.price.Price
import com.pelrira.core.data.accounts.cloud.accounts.StoreCloudAccount
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.URI
import kotlin.math.absoluteValue
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Response

/**
 * The account must have a non-null userEmail, because execute and processAddItem read it with !!;
 * a null or zero price makes the purchase count as free.
 */
class PurchaseWebCart(private val sku: String, private val price: Price?, private val account: StoreCloudAccount,
                      private val model: BookInfoViewModel, catalog: LinkGLiveData, private val activity: FragmentActivity) : IPurchase {
    private val TAG = "Purchase"
    /**
     * Holds the PMResp objects chosen from the payment-method response; typed Any, so
     * callClearCart casts the entry it picks.
     */
    private val payMethods = mutableListOf<Any>()
    override var creditCards = mutableListOf<CreditCard>()
    private val api = getApiInterface(catalog)
    override var canCancel = true
    /**
     * Label of the step in progress, set before each call so that onError and the relogin log can
     * report which request failed.
     */
    private var request = ""
    private val disposable = CompositeDisposable()
    /**
     * Set only by callClearCart; redirectUrl, liqpay and every later step read it, so reading them
     * before a method is chosen throws UninitializedPropertyAccessException.
     */
    private lateinit var pmResp: PMResp
    /**
     * Quote id returned by createQuote with its surrounding quotes stripped; later used in the
     * cart item, web-view URLs, rebill data and order-status requests.
     */
    private lateinit var quote: String
    /**
     * HTTP credentials obtained in execute and passed to checkSalable, createQuote, addItem,
     * getOrderId and payBySavedCard; the other calls send account.token.accessToken in their
     * bodies instead.
     */
    private lateinit var credentials: String
    private var free = false
    override val redirectUrl: String get() = with (pmResp.redirectUrl) { this }
    /**
     * Whether a 401 from clear cart may trigger a token renewal and a restart via execute(false);
     * the restart passes false, so the renewal happens at most once per chain.
     */
    private var first = false
    /**
     * Once true, response handlers drop their results; it is never reset, so the instance cannot
     * be reused after cancel().
     */
    private var cancelled = false
    override val liqpay: Boolean get() = pmResp.method == "liqpaymagento_liqpay"

    override fun execute(first: Boolean) {
        this.first = first
        model.progressTitleResId = R.string.preparing_purchase
        model.showProgress.value = true
        request = "renew token"
        // Fetching credentials may block, so it runs on the io scheduler, and each result is
        // observed on the main thread because the model's LiveData values are set directly.
        disposable.add(Single.fromCallable { StoreCloud.getHttpCredentials(account, true) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ http_credentials ->
                    credentials = http_credentials
                    request = "check salable"
                    // Only this outer subscription is added to the disposable; the nested
                    // checkSalable and payment-method subscriptions are not, which is why their
                    // handlers test cancelled themselves.
                    val skuEmail = CheckoutCheck(sku, account.userEmail!!)
                    api.checkSalable(http_credentials, skuEmail)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                if (cancelled) return@subscribe
                                if (Log.D) Log.d(TAG, "=$it=")
                                if (!it.isSuccessful) {
                                    finishPurchase(it)
                                    return@subscribe
                                }
                                // The body is expected to be a JSON array whose first object
                                // carries is_salable and, when the item is not salable, a msg for
                                // the toast; a JSONException here goes to the subscribe error
                                // handler and onError.
                                val array = JSONArray(it.body() as String)
                                val obj = array.getJSONObject(0)
                                val isSuccess = obj.optBoolean("is_salable")
                                if (isSuccess) {
                                    request = "payment methods"
                                    api.paymentMethodsNew()
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe({ processPaymentMethods(it) },
                                                       { onError(it) })

                                } else {
                                    model.showToast.value = Event(obj.optString("msg"))
                                    model.showProgress.value = false
                                }
                            }, { onError(it) })
                }, { e: Throwable ->
                    if (account.needRelogin) {
                        Log.e("Purchase_Error", "$request: 401")
                        model.showReloginDialog.value = Event(true)
                        model.showProgress.value = false
                    } else onError(e)
                }))
    }

    /**display payment methods*/
    private fun processPaymentMethods(response: Response<*>) {
        if (cancelled) return
        try {
            if (Log.D) Log.d(TAG, response.toString())
            if (!response.isSuccessful) {
                finishPurchase(response)
                return
            }
            // A body that is not a JSON array makes the outer catch print the stack trace, and the
            // chain stops with the progress still shown.
            val payMethodsArray = JSONArray(response.body() as String)
            try {
                free = (price?.value?.toDouble() ?: 0.0).absoluteValue < 0.000001
            } catch (e: Exception) {}
            try {
                payMethods.clear()
                // For a free item only the method named "free" is used; it becomes the sole list
                // entry, so index 0 passed to callClearCart selects it.
                if (free) {
                    for (i in 0 until payMethodsArray.length())
                        with(payMethodsArray.getJSONObject(i)) {
                            if ("free" == optString("method")) {
                                payMethods.add(
                                        Gson().fromJson(this.toString(), PMResp::class.java))
                                callClearCart(0)
                                return
                            }
                        }
                } else {
                    for (i in 0 until payMethodsArray.length())
                        with(payMethodsArray.getJSONObject(i)) {
                            // For a paid item the "free" method is excluded and every other method
                            // is kept in response order.
                            if ("free" != optString("method")) {
                                payMethods.add(
                                        Gson().fromJson(this.toString(), PMResp::class.java))
                            }
                        }
                    // With exactly one paid method the dialog is skipped and checkout continues
                    // with it; with zero or several, the dialog receives the whole list.
                    if (payMethods.size == 1) {
                        callClearCart(0)
                        return
                    }
                    model.showProgress.value = false
                    model.showPayMethodDialog.value = Event(payMethods)
                }
            } catch (e: JSONException) {e.printStackTrace()}
        } catch (e: JSONException) {e.printStackTrace()}
    }

    override fun callClearCart(i: Int) {
        // The index comes from processPaymentMethods or from the payment-method dialog and must be
        // within payMethods.
        pmResp = payMethods[i] as PMResp
        with (pmResp.redirectUrl) { if (Log.D) Log.d(TAG, "redirect_url = $this") }

        model.showProgress.value = true

        // An empty method leaves only the progress shown, and no request is made.
        if (!TextUtils.isEmpty(pmResp.method)) {
            request = "clear cart"
            disposable.add(api.clearCart(Token(account.token.accessToken))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (cancelled) return@subscribe
                        if (Log.D) Log.d(TAG, "=$it=")
                        if (it.isSuccessful) {
                            // The clear-cart call signals success with the literal body "true";
                            // only then is a quote created with the stored credentials.
                            if ("true" == it.body()) {
                                request = "create quote"
                                disposable.add(api.createQuote(credentials)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({ processQuote(it) },
                                                   { e: Throwable -> onError(e) }))
                            } else {
                                model.showToast.value = Event(it.errorBody()!!.source().toString())
                                model.showProgress.value = false
                            }
                        } else if (it.errorBody() != null)
                            // A 401 on the first attempt renews the token and restarts the whole
                            // chain through execute(false); if renewal returns false nothing
                            // further happens, and any other failure is reported by
                            // finishPurchase.
                            if (it.code() == 401 && first) {
                                disposable.add(
                                Single.fromCallable { StoreCloud.renewToken(account) }
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({ success: Boolean ->
                                            if (success) execute(false)
                                        }, { e -> onError(e) }))
                            } else finishPurchase(it)
                    },
                            { e: Throwable -> onError(e) }))
        }

    }

    /**add item to cart*/
    private fun processQuote(response: Response<*>) {
        if (cancelled) return
        if (Log.D) Log.d(TAG, "=$response=")

        if (!response.isSuccessful) {
            finishPurchase(response)
            return
        }
        val resp = response.body() as String
        // The body is a JSON string such as "\"ab12\"", so removing the first and last characters
        // gives ab12; a body shorter than two characters makes substring throw.
        quote = resp.substring(1, resp.length - 1) // cut off quotes at beginning and end
        val cartDataItem = CartData.CartItem(sku, "1", quote)
        val cartData = CartData(cartDataItem)
        request = "add item"
        disposable.add(api.addItem(credentials, cartData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ processAddItem(it) },
                           { e: Throwable -> onError(e) }))
    }

    /**quote added to cart. Now continue according to the chosen payment method*/
    private fun processAddItem(response: Response<*>) {
        if (cancelled) return
        if (Log.D) Log.d(TAG, response.toString())
        if (!response.isSuccessful) {
            finishPurchase(response)
            return
        }

        // simplifiedPurchase is set for the three multisafepay methods, so processOrderStatus
        // later treats a 401 on these paths as a cancelled purchase.
        if (pmResp.method == "multisafepay_creditcard") {
            simplifiedPurchase = true
            disposable.add(api.getSavedCards(Token(account.token.accessToken))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ processSavedCards(it) },
                               { e: Throwable -> onError(e) }))
        } else if (pmResp.method == "multisafepay_paypal" || pmResp.method == "multisafepay_sofort") {
            simplifiedPurchase = true
            with (pmResp.link) {
                // PayPal appends quote= directly to link while Sofort appends &quote_id=; for link
                // L and quote 42 they give "Lquote=42" and "L&quote_id=42".
                val symbol = if (pmResp.method == "multisafepay_paypal") "quote=" else "&quote_id="
                showWebView("$this$symbol$quote")
            }
        } else {
            // Every other method first places an order through getOrderId, using billing data from
            // pmResp plus the account's e-mail, with userName passed in two positions.
            val billingAddress = PaymentData.BillingAddress(account.userEmail!!,
                    pmResp.region_id, pmResp.country_id, arrayOf(pmResp.street),
                    pmResp.postcode, pmResp.city, pmResp.telephone, account.userName, account.userName)
            // agreement_ids is a comma-separated list, so "3,7" becomes ["3","7"] and an empty
            // value becomes a single empty string.
            val methodAttributes = PaymentData.PaymentMethod.ExtensionAttributes(pmResp.agreement_ids.split(",").toTypedArray())
            val method = PaymentData.PaymentMethod(pmResp.method, methodAttributes)
            val paymentData = PaymentData(billingAddress, method)
            request = "get order id"
            disposable.add(api.getOrderId(credentials, paymentData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ processOrderId(it) },
                               { e: Throwable -> onError(e) }))
        }
    }

    private var simplifiedPurchase = false
    /**quote added to cart, still user credit cards have to be checked*/
    private fun processSavedCards(response: Response<*>) {
        if (cancelled) return
        if (Log.D) Log.d(TAG, response.toString())
        // A 404 means the user has no saved cards, so the card web view opens at once with the
        // quote id appended to the link.
        if (response.code() == 404) {
            // no saved cards
            with (pmResp.link) {
                showWebView("$this&quote_id=$quote")
            }
            return
        } else if (response.code() == 401) {
            finishPurchase(response)
            return
        }

        if (!response.isSuccessful) {
            finishPurchase(response)
            return
        }

        try {
            val array = JSONArray(response.body() as String)
            // The list is rebuilt from scratch each time, so indexes passed later to
            // payWithSavedCard or deleteCardData refer to this response's order.
            creditCards.clear()
            for (i in 0 until array.length()) {
                val jsonObject = array.getJSONObject(i)
                creditCards.add(Gson().fromJson(jsonObject.toString(), CreditCard::class.java))
            }
            model.showProgress.value = false
            model.showCreditCardsDialog.value = Event(true)
            if (Log.D) Log.d(TAG, creditCards.toString())
        } catch (e: Exception) {e.printStackTrace(); return}
    }

    override fun payWithOtherCard() {
        // Used when the user skips the saved cards; it needs pmResp and quote from the earlier
        // steps.
        with (pmResp.link) {
            showWebView("$this&quote_id=$quote")
        }
    }

    /**the user has already a saved card. Now make the rebill request to the backend*/
    override fun payWithSavedCard(i: Int) {
        // Clearing canCancel before the request makes cancel() a no-op while the rebill is in
        // flight; the flag is never set back to true.
        canCancel = false
        model.progressTitleResId = R.string.preparing_purchase
        model.showProgress.value = true

        val entityId = (creditCards[i] as CreditCard).entity_id
        // The rebill request pairs the current quote with the chosen card's entity_id and the
        // access token.
        val rebillData = Rebill(quote, entityId, account.token.accessToken)
        disposable.add(api.payBySavedCard(credentials, rebillData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (cancelled) return@subscribe
                    if (Log.D) Log.d(TAG, response.toString())
                    if (!response.isSuccessful) {
                        finishPurchase(response)
                        return@subscribe
                    }
                    canCancel = false
                    // A successful rebill does not confirm payment by itself; checkOrderStatus
                    // asks the backend whether the order for this quote is complete.
                    checkOrderStatus()
                }, { e: Throwable -> onError(e) }))
    }

    /**
     * Remembers which card deleteCardData removed so that processDeleteCard can drop the same
     * entry from creditCards once the backend confirms.
     */
    private var cardToRemoveIndex = 0
    override fun deleteCardData(cardToRemoveIndex: Int) {
        this.cardToRemoveIndex = cardToRemoveIndex
        model.progressTitleResId = R.string.deleting_card
        canCancel = false
        model.showProgress.value = true
        val entityId = (creditCards[cardToRemoveIndex] as CreditCard).entity_id
        val deleteCardBody = DeleteCardBody(entityId, account.token.accessToken)
        disposable.add(api.deleteCard(deleteCardBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ processDeleteCard(it) },
                           { e: Throwable -> onError(e) }))
    }

    private fun processDeleteCard(response: Response<*>) {
        if (cancelled) return
        if (Log.D) Log.d(TAG, response.toString())
        model.showProgress.value = false

        if (!response.isSuccessful) {
            if (response.errorBody() != null) {
                val path = response.raw().request.url.encodedPath
                model.showToast.value = Event(path.lastPathSegment + " code " +
                                                      response.code())
                if (Log.D) Log.d(TAG, response.errorBody()!!.source().toString())
            }
            return
        }
        // Removal happens only after a successful response, and the dialog is told to refresh from
        // the now shorter list.
        creditCards.removeAt(cardToRemoveIndex)
        model.updateCreditCardsDialog.value = Event(true)
    }

    private fun finishPurchase(response: Response<*>) {
        // Reports a failed step as the last URL path segment plus the HTTP code, for example
        // "items code 500" for a path ending in /items; when errorBody is null nothing is shown
        // and the progress stays visible.
        if (response.errorBody() != null) {
            val path = response.raw().request.url.encodedPath
            model.showToast.value = Event(path.lastPathSegment + " code " + response.code())
            model.showProgress.value = false
            if (Log.D) Log.d(TAG, response.errorBody()!!.source().toString())
        }
    }

    private lateinit var orderId: String
    /**here either payment is already complete (for free payments),
     * or order id is retrieved which initiates the webView*/
    private fun processOrderId(response: Response<*>) {
        if (cancelled) return
        if (Log.D) Log.d(TAG, response.toString())
        if (response.isSuccessful) {
            val resp = response.body() as String
            // Strips the JSON string quotes as in processQuote, so the same two-character minimum
            // applies.
            orderId = resp.substring(1, resp.length - 1) // cut off quotes at beginning and end
            // For a free item a non-empty order id means the order is already placed, so the
            // purchase is reported as successful with no web view; an empty id falls through to
            // set source.
            if (free)
                if (orderId.isNotEmpty()) {
                    canCancel = false
                    model.showProgress.value = false
                    model.onSuccessfulPurchase()
                    return
                }
            request = "set source"
            val sourceData = SourceData(account.token.accessToken, orderId)
            disposable.add(api.setSource(sourceData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ processSetSource(it) },
                               { e: Throwable -> onError(e) }))
        } else if (response.errorBody() != null) {
            val path = response.raw().request.url.encodedPath
            model.showToast.value = Event(path.lastPathSegment + " code " + response.code())
            model.showProgress.value = false
            if (Log.D) Log.d(TAG, response.errorBody()!!.source().toString())
        }
    }

    /**here order comes to the backend*/
    private fun processSetSource(response: Response<*>) {
        if (cancelled) return
        if (Log.D) Log.d(TAG, response.toString())
        if (response.isSuccessful) {
            // The literal body "true" confirms the source; the order and quote are appended to
            // link with no separator of their own, so "L" with order 5 and quote 42 gives
            // "Lorder=5&quote=42".
            if ("true" == response.body()) {
                with (pmResp.link) {
                    showWebView("${this}order=$orderId&quote=$quote")
                }
            } else {
                val path = response.raw().request.url.encodedPath
                model.showToast.value = Event(path.lastPathSegment + " result " + response.body())
            }
        } else if (response.errorBody() != null) {
            val path = response.raw().request.url.encodedPath
            model.showToast.value = Event(path.lastPathSegment + " code " + response.code())
            model.showProgress.value = false
            if (Log.D) Log.d(TAG, response.errorBody()!!.source().toString())
        }
    }

    /**display payment webView*/
    private fun showWebView(url: String) {
        var webView_url = url
        // Once a web view is requested, cancel() no longer applies, since payment continues inside
        // it.
        canCancel = false
        // For the liqpay method the app version is added as a userAgent query parameter, which
        // assumes the URL already carries a query string.
        if (liqpay) webView_url += "&userAgent=androidapp_${GlobalUtils.getVersionName()}"
        model.showWebView.value = Event(webView_url)
        model.showProgress.value = false
        if (Log.D) Log.d(TAG, "webview_url = $webView_url")
    }

    private fun onError(e: Throwable) {
        // The same request label goes to the log and to the toast, so the user sees which step
        // failed.
        Log.e("Purchase_Error", "$request: ${e.localizedMessage}")
        model.showToast.value = Event("$request: ${e.localizedMessage}")
        model.showProgress.value = false
    }

    override fun checkOrderStatus() {
        model.showProgress.value = true
        request = "get order status"
        // The status is looked up by quote, so this method needs quote to be set; its subscription
        // is not added to the disposable.
        val orderData = OrderData(account.token.accessToken, quote)
        api.getOrderStatus(orderData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ processOrderStatus(it) },
                           { e: Throwable -> onError(e) })
    }

    private lateinit var orderStatus: String
    private fun processOrderStatus(response: Response<*>) {
        if (cancelled) return
        if (Log.D) Log.d(TAG, response.toString())
        model.showProgress.value = false
        if (response.isSuccessful) {
            val resp = response.body() as String
            // Quotes are stripped as in processQuote; only the exact status "complete" reports
            // success, and any other status just hides the progress.
            orderStatus = resp.substring(1, resp.length - 1) // cut off quotes at beginning and end
            if (Log.D) Log.d(TAG, "processOrderStatus result = $orderStatus")

            if ("complete" == orderStatus) {
                model.onSuccessfulPurchase()
            }
        } else if (response.errorBody() != null) {
            // On card, PayPal or Sofort purchases a 401 here is shown as a cancelled purchase
            // rather than as an error code.
            if (simplifiedPurchase && response.code() == 401) {
                model.showToastRes.value = Event(R.string.purchase_canceled)
                return
            }
            val path = response.raw().request.url.encodedPath
            model.showToast.value = Event(path.lastPathSegment + " code " + response.code())
            if (Log.D) Log.d(TAG, response.errorBody()!!.source().toString())
        }
    }

    override fun cancel() {
        // Works only before the purchase reaches the web view, a rebill or a card deletion, and
        // only once.
        if (canCancel && !cancelled) {
            // clear() disposes the tracked subscriptions and keeps the composite usable; cancelled
            // covers the nested calls it does not track.
            disposable.clear()
            cancelled = true
            model.showToastRes.value = Event(R.string.purchase_canceled)
            model.showProgress.value = false
        }
    }

    /**
     * Returns the text after the last slash of a URI path, so "/a/b/items" gives "items" and a
     * trailing slash gives an empty string; a string URI cannot parse also yields an empty string.
     */
    private val String.lastPathSegment: String get() {
        return try {
            URI(this).path.split("/").let {it[it.size - 1]}
        } catch (e: Exception) {""}
    }
}
