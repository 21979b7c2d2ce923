package com.pelrira.core.reporting

import kotlinx.serialization.Serializable

/**
 * Reports the search text together with the origin of the search.
 */
class Search(text: String, from: Search.From) : CustomEvent("search") {
    @Serializable
    enum class From {
        Store
    }

    init {
        params.apply {
            putString("search_term", text)
            // The origin is written via toString, which for this enum gives the constant name.
            putString("label", from.toString())
        }
    }
}
