/*
 * Models a search filter whose options carry a mutable selected flag, which other code can toggle
 * in place.
 */
package com.pelrira.core.network.store.graphql.data

data class Filter(val code: String, val label: String, val options: MutableList<Filter.Option>, private val count: Int) {

    data class Option(val value: String, val label: String, val count: Int, var selected: Boolean = false, private val currency: String) {
        fun makeTitle(withCurrency: Boolean): String {
            // The currency follows the label after one space.
            if (withCurrency) return "$label ${currency}"
            return label
        }
    }

    fun isPriceType(): Boolean {
        return code == "price"
    }

    fun hasOptionsToSelect(): Boolean {
        if (options.isEmpty()) return false
        // The lambda is called at once, so this is true when at least one option is still
        // unselected.
        return options.any { { it.selected }() == false }
    }

    companion object {
    }
}
