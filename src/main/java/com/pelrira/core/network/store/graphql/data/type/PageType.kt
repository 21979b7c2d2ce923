/*
 * Lists the page types known to the client as enum constants paired with their raw strings, plus a
 * fallback constant for anything else. The type value describes the same set to Apollo but leaves
 * out UNKNOWN__.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.EnumType

enum class PageType(val rawValue: String) {
    customer_account_login("customer_account_login"),
    cms_index_index("cms_index_index"),
    catalog_category_view("catalog_category_view"),
    catalog_product_view("catalog_product_view"),
    checkout_cart_index("checkout_cart_index"),
    device_home("device_home"),
    mobile_home("mobile_home"),
    blog_post("blog_post"),
    /**
     * Auto generated constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__");

    companion object {
        /**
         * Matches rawValue exactly and case-sensitively. For example, "blog_post" gives blog_post,
         * while "Blog_Post" gives UNKNOWN__ instead of throwing, as valueOf would.
         */
        fun safeValueOf(rawValue: String): PageType = entries.firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__

        val type: EnumType = EnumType(
          name = "PageType",
          values = listOf("customer_account_login", "cms_index_index", "catalog_category_view", "catalog_product_view", "checkout_cart_index", "device_home", "mobile_home", "blog_post")
        )
    }
}
