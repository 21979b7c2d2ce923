package com.pelrira.core.reporting

/**
 * Reports a single viewed item with its value, wrapped as a one-element items array.
 */
class ViewItem(item: Item, currency: String, value: Double) : CustomEvent("view_item") {
    init {
        params.apply {
            putString("currency", currency)
            putDouble("value", value)
            putParcelableArray("items", arrayOf(item.params))
        }
    }
}
