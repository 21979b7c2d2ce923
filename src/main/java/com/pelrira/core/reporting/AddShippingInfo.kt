package com.pelrira.core.reporting

/**
 * Same shape as AddPaymentInfo, but the info is stored as "shipping_tier".
 */
class AddShippingInfo(currency: String, value: Double, items: List<Item>, info: String) : CustomEvent("add_shipping_info") {
    init {
        params.apply {
            putString("currency", currency)
            putDouble("value", value)
            // The info argument is stored as the shipping tier key.
            putString("shipping_tier", info)
            putParcelableArray("items", items.map { it.params }.toTypedArray())
        }
    }
}
