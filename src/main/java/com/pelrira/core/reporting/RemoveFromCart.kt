package com.pelrira.core.reporting

/**
 * Reports the items removed and their total value; there is no button owner field.
 */
class RemoveFromCart(currency: String, value: Double, items: List<Item>) : CustomEvent("remove_from_cart") {
    init {
        params.apply {
            putString("currency", currency)
            putDouble("value", value)
            putParcelableArray("items", items.map { it.params }.toTypedArray())
        }
    }
}
