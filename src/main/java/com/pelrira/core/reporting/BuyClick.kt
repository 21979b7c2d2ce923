package com.pelrira.core.reporting

/**
 * Single-item click; unlike the other events, button_owner is written even when empty.
 */
class BuyClick(item: Item, currency: String, value: Double, buttonOwner: String) : CustomEvent("buy_click") {
    init {
        params.apply {
            putString("currency", currency)
            putDouble("value", value)
            // Wraps the one item's bundle in a one-element array to match the list-based events.
            putParcelableArray("items", arrayOf(item.params))
            putString("button_owner", buttonOwner)
        }
    }
}
