package com.pelrira.core.reporting

/**
 * Carries the cart value and items; the button owner is optional.
 */
class AddToCart(currency: String, value: Double, items: List<Item>, buttonOwner: String) : CustomEvent("add_to_cart") {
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
