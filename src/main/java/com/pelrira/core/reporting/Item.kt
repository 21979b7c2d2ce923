package com.pelrira.core.reporting

import android.os.Bundle

/**
 * Builds an item bundle once; events embed this bundle rather than the fields.
 */
class Item(id: String, name: String, brand: String, affiliation: String, variant: String, categories: List<String>, buttonOwner: String, quantity: Long?, priceValue: Double) {
    /**
     * Kept beside the bundle so callers can read the price without unpacking it.
     */
    val price : Double = priceValue
    val params : Bundle = Bundle().apply {
        putString("item_id", id)
        putString("item_name", name)
        putString("item_brand", brand)
        putString("affiliation", affiliation)
        putString("item_variant", variant)
        // Only the first five categories are kept; a sixth or later is silently dropped.
        categories.forEachIndexed { index, cat ->
            when (index) {
                // The first category has no numeric suffix; the later ones run from 2 to 5.
                0 -> putString("item_category", cat)
                1 -> putString("item_category2", cat)
                2 -> putString("item_category3", cat)
                3 -> putString("item_category4", cat)
                4 -> putString("item_category5", cat)
            }
        }
        // An empty owner leaves the key out entirely instead of sending an empty string.
        if(buttonOwner.isNotEmpty()) {
            putString("button_owner", buttonOwner)
        }
        putDouble("price", priceValue)
        // A null quantity omits the key rather than reporting zero.
        quantity?.let {
            putLong("quantity", it)
        }
    }
}
