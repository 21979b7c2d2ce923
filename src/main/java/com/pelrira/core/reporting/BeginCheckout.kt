package com.pelrira.core.reporting

/**
 * Same shape as AddToCart, reported when checkout begins.
 */
class BeginCheckout(currency: String, value: Double, items: List<Item>, buttonOwner: String) : CustomEvent("begin_checkout") {
    init {
        params.apply {
            putString("currency", currency)
            putDouble("value", value)
            putParcelableArray("items", items.map { it.params }.toTypedArray())
            // An empty owner leaves the key out entirely instead of sending an empty string.
            if(buttonOwner.isNotEmpty()) {
                putString("button_owner", buttonOwner)
            }
        }
    }
}
