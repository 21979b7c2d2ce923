/*
 * Models one store order with its totals, taxes, discounts, addresses, payment details and line
 * items. When an order is constructed, it turns the raw status into an OrderStatus and sums its
 * items' ordered quantities. A refund page link is built from the store config's base URL, but
 * only when a refund may be requested. A fixed sample order serves previews.
 */
package com.pelrira.core.network.store.graphql.data

import android.net.Uri

import com.pelrira.core.network.store.graphql.interfaces.ICacheable

import kotlinx.datetime.Clock

import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn

data class Order(
    val orderNumber: String,
    val createdAt: String,
    val subtotalValue: Double,
    val subtotalCurrency: String,
    val taxes: List<OrderTax>,
    val totalGiftCardValue: Double,
    val discounts: List<OrderTax>,
    val grandTotalValue: Double,
    val grandTotalCurrency: String,
    val subtotalWithDiscountExclTaxValue: Double,
    val subtotalWithDiscountExclTaxCurrency: String,
    val statusRaw: String,
    val paymentMethod: String,
    val paymentUrl: String,
    val invoiceId: String,
    val invoiceLink: String,
    val shippingAddress: StoreAddress?,
    val shippingMethod: String,
    val billingAddress: StoreAddress?,
    private val canRequestRefund: Boolean,
    private val storeConfig: StoreConfig,
    val items: List<OrderItem>
) : ICacheable {

    /**
     * Parsed once at construction, so a copy with a new statusRaw gets a freshly parsed value.
     */
    val status = OrderStatus.fromString(statusRaw)
    /**
     * Sum of every item's quantityOrdered, for example 1 + 2 = 3 for the preview order, or 0 with
     * no items; only init writes it.
     */
    var quantityTotalOrdered: Int = 0
        private set

    /**
     * Must stay below the declaration above, because property initializers and init blocks run in
     * source order and the 0 assignment would otherwise wipe the sum.
     */
    init {
        for (item in items) quantityTotalOrdered += item.quantityOrdered
    }

    /**
     * Null when refunds are not allowed; otherwise it appends "my-account/order" and then the
     * order number as encoded segments, so the order number is not escaped.
     */
    fun getRefundUrl(): Uri? =
        if (!canRequestRefund) null
        else Uri.parse(storeConfig.baseUrl).buildUpon()
                .appendEncodedPath("my-account/order")
                .appendEncodedPath(orderNumber).build()

    companion object {
        // createdAt is today's date in the device's time zone, so preview output changes daily.
        fun asPreviewTemplate() = Order(
            "DE-EN000158143PP", Clock.System.todayIn(TimeZone.currentSystemDefault()).toString(),
            544.0, "EUR", listOf(OrderTax("Tax", 1.0, "EUR")), 555.5, listOf(OrderTax("", 55.5, "EUR")),
            555.0, "EUR", 555.0, "EUR",
            "Pending", "Google pay", "url", "", "ss", StoreAddress.asPreviewTemplate(),
            "Free", StoreAddress.asPreviewTemplate(), true, StoreConfig(),
            listOf(
                OrderItem(
                    "id111", "uid111", "sku111", 222.0, "EUR", "PelriRa Verse Lite",
                    ProductType.Reader, "", 0, 0, 1, 0, 0, 0,
                    true, "", ""
                ),
                OrderItem(
                    "id222", "uid222", "sku222", 333.0, "EUR", "Book Name",
                    ProductType.Book, "", 0, 0, 2, 0, 0, 0,
                    false, "", "Refund was requested"
                )
            )
        )
    }
}
