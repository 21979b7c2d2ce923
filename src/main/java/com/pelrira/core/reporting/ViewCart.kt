package com.pelrira.core.reporting

/**
 * Reports the whole cart contents and their total value when the cart is viewed.
 */
class ViewCart(currency: String, value: Double, items: List<Item>) : CustomEvent("view_cart") {
    init {
        params.apply {
            putString("currency", currency)
            putDouble("value", value)
            putParcelableArray("items", items.map { it.params }.toTypedArray())
        }
    }
}
