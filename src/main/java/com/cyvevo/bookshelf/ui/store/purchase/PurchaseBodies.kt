package com.cyvevo.bookshelf.ui.store.purchase

import androidx.annotation.Keep

/** Asks whether the store sells this sku to this account. */
@Keep
data class CheckoutCheck(val sku: String?, val email: String)

/** A request that only carries the account's access token. */
@Keep
data class Token(val accessToken: String)

/** Pays the quote with a saved card. */
@Keep
data class Rebill(val quoteId: String, val entityId: String, val accessToken: String)

@Keep
data class DeleteCardBody(val entityId: String, val accessToken: String)

/** Marks where an order was placed from. */
@Keep
data class SourceData(val accessToken: String, val orderId: String, val source: String = "android-app")

/** Adds items to the cart of a quote. */
@Keep
data class CartData(val cartItem: CartItem) {
    @Keep
    data class CartItem(val sku: String, val qty: String, val quote_id: String)
}

/** A card the store keeps for the account. */
@Keep
data class CreditCard(val entity_id: String, val card_number: String?, val brand: String?)

/** Closes a billing order once the app store's purchase went through (or a free one). */
@Keep
data class CloseBillingBody(val order_id: String?, val tier_name: String?, val token: String?,
                            val price: String?, val currency: String?, val google_order_id: String?)

/** What a finished app-store purchase needs to close its store order. */
data class BillingOrderInfo(val token: String, val orderId: Long, val entryId: Long?, val tierName: String?,
                            val price: String?, val currency: String?, val google_order_id: String?)

/** The last credentials a billing purchase got, for closing an order that outlives its purchase. */
object BillingTmpCreds {
    @JvmStatic
    var credentials: String? = null
}

/** The book bought last in this session: its buy button stays hidden until the library has it. */
object RecentlyPurchasedBook {
    @JvmStatic
    var entryId: String? = null
}
