package com.pelrira.core.reporting

/**
 * Shares the "purchase" event name with PurchaseDetail, but carries one item and no transaction
 * data.
 */
class PurchaseShort(item: Item, currency: String, value: Double, buttonOwner: String) : CustomEvent("purchase") {
    init {
        params.apply {
            putString("currency", currency)
            putDouble("value", value)
            putParcelableArray("items", arrayOf(item.params))
            // An empty owner leaves the key out entirely instead of sending an empty string.
            if(buttonOwner.isNotEmpty()) {
                putString("button_owner", buttonOwner)
            }
        }
    }
}
