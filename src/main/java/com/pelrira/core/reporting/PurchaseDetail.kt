package com.pelrira.core.reporting

/**
 * The full purchase form, carrying transaction id, tax and shipping alongside the items.
 */
class PurchaseDetail(currency: String, value: Double, items: List<Item>, transId: String, affiliation: String, tax: Double, shipping: Double) : CustomEvent("purchase") {
    init {
        params.apply {
            putString("currency", currency)
            putDouble("value", value)
            putString("transaction_id", transId)
            putString("affiliation", affiliation)
            putDouble("tax", tax)
            putDouble("shipping", shipping)
            // Every item's bundle is included; an empty list still sends an empty array.
            putParcelableArray("items", items.map { it.params }.toTypedArray())
        }
    }
}
