package com.pelrira.core.reporting

/**
 * The info argument is stored as "payment_type"; each item contributes its own bundle.
 */
class AddPaymentInfo(currency: String, value: Double, items: List<Item>, info: String) : CustomEvent("add_payment_info") {
    init {
        params.apply {
            putString("currency", currency)
            putDouble("value", value)
            putString("payment_type", info)
            // An empty list yields an empty array, so the key is still present.
            putParcelableArray("items", items.map { it.params }.toTypedArray())
        }
    }
}
