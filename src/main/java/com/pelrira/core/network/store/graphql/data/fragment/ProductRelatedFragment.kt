/*
 * Holds one product's data from a GraphQL response as immutable values and implements Apollo's
 * Executable.Data so it can serve as parsed result data. Nested classes follow the response's
 * nesting: prices sit under Device_tier_prices and Price_range, reviews under Reviews, and
 * type-specific sample lists under OnBookProduct or OnDownloadableProduct.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Executable
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.ProductStockStatus

/**
 * Only __typename, uid, device_tier_prices, price_range, rating_summary, review_count and reviews
 * are non-null. e_book_formats, attributes and authors can be null as a whole and can also hold
 * null elements, while genres and categories can only be null as a whole.
 */
data class ProductRelatedFragment(
    val __typename: String,
    val id: Int?,
    val uid: String,
    val sku: String?,
    val name: String?,
    val description: Description?,
    val stock_status: ProductStockStatus?,
    val thumbnail: Thumbnail?,
    val url_key: String?,
    val book_type_name: String?,
    val e_book_formats: List<String?>?,
    val device_tier_prices: Device_tier_prices,
    val price_range: Price_range,
    val attributes: List<Attribute?>?,
    val authors: List<Author?>?,
    val rating_summary: Double,
    val review_count: Int,
    val genres: List<Genre>?,
    val categories: List<Category>?,
    val reviews: Reviews,
    val promotion: String?,
    val promo_label_with_key: List<Promo_label_with_key>?,
    val onBookProduct: OnBookProduct?,
    val onDownloadableProduct: OnDownloadableProduct?
) : Executable.Data {
    data class Description(
        val html: String
    )

    data class Thumbnail(
        val cover_exists: Boolean?,
        val url: String?
    )

    /**
     * Tier prices come as Strings with no currency field, unlike the numeric values with currency
     * in Price_range.
     */
    data class Device_tier_prices(
        val minimum_price: Minimum_price
    )

    data class Price_range(
        val minimum_price: Minimum_price1
    )

    data class Attribute(
        val code: String?,
        val label: String?,
        val value: String?
    )

    data class Author(
        val id: Int,
        val uid: String,
        val full_name: String,
        val url_key: String,
        val photo: Photo?
    )

    data class Genre(
        val label: String,
        val value: String
    )

    /**
     * Carries the shared CategoryFragment next to the response's __typename.
     */
    data class Category(
        val __typename: String,
        val categoryFragment: CategoryFragment
    )

    data class Reviews(
        val items: List<Item>
    )

    data class Promo_label_with_key(
        val key: String?,
        val value: String?
    )

    /**
     * The sample list can be null and can also contain null entries.
     */
    data class OnBookProduct(
        val is_coming_soon: Boolean?,
        val downloadable_product_samples: List<Downloadable_product_sample1?>?
    )

    data class OnDownloadableProduct(
        val downloadable_product_samples: List<Downloadable_product_sample?>?
    )

    data class Photo(
        val url: String
    )

    data class Minimum_price(
        val regular_tier_price: String,
        val final_tier_price: String
    )

    data class Minimum_price1(
        val final_price: Final_price,
        val regular_price: Regular_price
    )

    /**
     * Both currency and value are nullable, so a price can be missing even when final_price itself
     * is present.
     */
    data class Final_price(
        val currency: CurrencyEnum?,
        val value: Double?
    )

    data class Regular_price(
        val currency: CurrencyEnum?,
        val value: Double?
    )

    data class Downloadable_product_sample(
        val id: Int?,
        val title: String?,
        val sample_url: String?,
        val format: String?
    )

    /**
     * Has the same fields as Downloadable_product_sample but is a separate type, so the two cannot
     * be assigned to each other.
     */
    data class Downloadable_product_sample1(
        val id: Int?,
        val title: String?,
        val sample_url: String?,
        val format: String?
    )

    /**
     * created_at stays a raw String and is not parsed here.
     */
    data class Item(
        val created_at: String,
        val nickname: String,
        val text: String,
        val average_rating: Double
    )
}
