package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.possibleTypes
import com.pelrira.core.network.store.graphql.data.type.ProductStockStatus
import com.pelrira.core.network.store.graphql.data.type.adapter.ProductStockStatus_ResponseAdapter

/**
 * Maps the whole ProductRelatedFragment object, including its BookProduct and DownloadableProduct
 * inline fragments, to and from JSON.
 */
internal object ProductRelatedFragmentImpl_ResponseAdapter_ProductRelatedFragment : Adapter<ProductRelatedFragment> {
    /**
     * Order matters: each index returned by selectName is matched to a field in the when below, so
     * inserting or reordering a name shifts every later branch.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename",
        "id",
        "uid",
        "sku",
        "name",
        "description",
        "stock_status",
        "thumbnail",
        "url_key",
        "book_type_name",
        "e_book_formats",
        "device_tier_prices",
        "price_range",
        "attributes",
        "authors",
        "rating_summary",
        "review_count",
        "genres",
        "categories",
        "reviews",
        "promotion",
        "promo_label_with_key"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment {
        var __typename: String? = null
        var id: Int? = null
        var uid: String? = null
        var sku: String? = null
        var name: String? = null
        var description: ProductRelatedFragment.Description? = null
        var stock_status: ProductStockStatus? = null
        var thumbnail: ProductRelatedFragment.Thumbnail? = null
        var url_key: String? = null
        var book_type_name: String? = null
        var e_book_formats: List<String?>? = null
        var device_tier_prices: ProductRelatedFragment.Device_tier_prices? = null
        var price_range: ProductRelatedFragment.Price_range? = null
        var attributes: List<ProductRelatedFragment.Attribute?>? = null
        var authors: List<ProductRelatedFragment.Author?>? = null
        var rating_summary: Double? = null
        var review_count: Int? = null
        var genres: List<ProductRelatedFragment.Genre?>? = null
        var categories: List<ProductRelatedFragment.Category?>? = null
        var reviews: ProductRelatedFragment.Reviews? = null
        var promotion: String? = null
        var promo_label_with_key: List<ProductRelatedFragment.Promo_label_with_key?>? = null
        // Keys may arrive in any order; a key seen twice overwrites the earlier value.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                // Fields read with Nullable adapters accept JSON null; fields read with plain
                // StringAdapter, IntAdapter or DoubleAdapter expect a non-null value.
                1 -> id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                2 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> sku = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                4 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                5 -> description = ProductRelatedFragmentImpl_ResponseAdapter_Description.obj().nullable().fromJson(reader, customScalarAdapters)
                6 -> stock_status = ProductStockStatus_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
                7 -> thumbnail = ProductRelatedFragmentImpl_ResponseAdapter_Thumbnail.obj().nullable().fromJson(reader, customScalarAdapters)
                8 -> url_key = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                9 -> book_type_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // Both the list and each item may be null, so [null, "x"] and null are both
                // accepted.
                10 -> e_book_formats = NullableStringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
                11 -> device_tier_prices = ProductRelatedFragmentImpl_ResponseAdapter_Device_tier_prices.obj().fromJson(reader, customScalarAdapters)
                12 -> price_range = ProductRelatedFragmentImpl_ResponseAdapter_Price_range.obj().fromJson(reader, customScalarAdapters)
                13 -> attributes = ProductRelatedFragmentImpl_ResponseAdapter_Attribute.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                14 -> authors = ProductRelatedFragmentImpl_ResponseAdapter_Author.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                15 -> rating_summary = DoubleAdapter.fromJson(reader, customScalarAdapters)
                16 -> review_count = IntAdapter.fromJson(reader, customScalarAdapters)
                17 -> genres = ProductRelatedFragmentImpl_ResponseAdapter_Genre.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                // Category uses obj(true), unlike the other nested objects, which call obj() with
                // no argument.
                18 -> categories = ProductRelatedFragmentImpl_ResponseAdapter_Category.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
                19 -> reviews = ProductRelatedFragmentImpl_ResponseAdapter_Reviews.obj().fromJson(reader, customScalarAdapters)
                20 -> promotion = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                21 -> promo_label_with_key = ProductRelatedFragmentImpl_ResponseAdapter_Promo_label_with_key.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // __typename is checked first because the inline fragment choices below depend on it.
        if (__typename == null) {
        throw IllegalStateException("__typename was not found")
        }
        var onBookProduct: ProductRelatedFragment.OnBookProduct? = null
        var onDownloadableProduct: ProductRelatedFragment.OnDownloadableProduct? = null
        // Copied into a val so the non-null value can be passed to evaluate after the null check.
        val typename = __typename
        // Inline fragments are read again from the start of the object when the typename matches
        if (
          possibleTypes("BookProduct").evaluate(
                  customScalarAdapters.falseVariables,
                  typename,
                  customScalarAdapters.deferredFragmentIdentifiers,
                  null
         )
      ) {
            // The first pass has consumed the object, so the reader goes back to its start before
            // the fragment adapter reads the same fields again.
            reader.rewind()
            // When the typename is not BookProduct, onBookProduct stays null.
            onBookProduct = ProductRelatedFragmentImpl_ResponseAdapter_OnBookProduct.fromJson(reader, customScalarAdapters)
        }

        // This check is separate from the one above, so both fragments are parsed if the typename
        // satisfies both.
        if (
          possibleTypes("DownloadableProduct").evaluate(
                  customScalarAdapters.falseVariables,
                  typename,
                  customScalarAdapters.deferredFragmentIdentifiers,
                  null
         )
      ) {
            // Rewound again because the BookProduct pass, if it ran, also consumed the object.
            reader.rewind()
            onDownloadableProduct = ProductRelatedFragmentImpl_ResponseAdapter_OnDownloadableProduct.fromJson(reader, customScalarAdapters)
        }

        // Required fields are checked only after the fragment passes, so a missing field is
        // reported after any fragment parsing has run.
        if (uid == null) missingField(reader, "uid")
        if (device_tier_prices == null) missingField(reader, "device_tier_prices")
        if (price_range == null) missingField(reader, "price_range")
        // rating_summary and review_count use non-null adapters, so a null value here means the
        // key was absent.
        if (rating_summary == null) missingField(reader, "rating_summary")
        if (review_count == null) missingField(reader, "review_count")
        if (reviews == null) missingField(reader, "reviews")
        return ProductRelatedFragment(
            __typename = __typename,
            id = id,
            uid = uid,
            sku = sku,
            name = name,
            description = description,
            stock_status = stock_status,
            thumbnail = thumbnail,
            url_key = url_key,
            book_type_name = book_type_name,
            e_book_formats = e_book_formats,
            device_tier_prices = device_tier_prices,
            price_range = price_range,
            attributes = attributes,
            authors = authors,
            rating_summary = rating_summary,
            review_count = review_count,
            genres = genres,
            categories = categories,
            reviews = reviews,
            promotion = promotion,
            promo_label_with_key = promo_label_with_key,
            onBookProduct = onBookProduct,
            onDownloadableProduct = onDownloadableProduct
        )
    }

    /**
     * Every field is written in RESPONSE_NAMES order, with null values written for nullable fields
     * rather than leaving keys out.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("id")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("uid")
        StringAdapter.toJson(writer, customScalarAdapters, value.uid)
        writer.name("sku")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.sku)
        writer.name("name")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("description")
        ProductRelatedFragmentImpl_ResponseAdapter_Description.obj().nullable().toJson(writer, customScalarAdapters, value.description)
        writer.name("stock_status")
        ProductStockStatus_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.stock_status)
        writer.name("thumbnail")
        ProductRelatedFragmentImpl_ResponseAdapter_Thumbnail.obj().nullable().toJson(writer, customScalarAdapters, value.thumbnail)
        writer.name("url_key")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.url_key)
        writer.name("book_type_name")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.book_type_name)
        writer.name("e_book_formats")
        NullableStringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.e_book_formats)
        writer.name("device_tier_prices")
        ProductRelatedFragmentImpl_ResponseAdapter_Device_tier_prices.obj().toJson(writer, customScalarAdapters, value.device_tier_prices)
        writer.name("price_range")
        ProductRelatedFragmentImpl_ResponseAdapter_Price_range.obj().toJson(writer, customScalarAdapters, value.price_range)
        writer.name("attributes")
        ProductRelatedFragmentImpl_ResponseAdapter_Attribute.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.attributes)
        writer.name("authors")
        ProductRelatedFragmentImpl_ResponseAdapter_Author.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.authors)
        writer.name("rating_summary")
        DoubleAdapter.toJson(writer, customScalarAdapters, value.rating_summary)
        writer.name("review_count")
        IntAdapter.toJson(writer, customScalarAdapters, value.review_count)
        writer.name("genres")
        ProductRelatedFragmentImpl_ResponseAdapter_Genre.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.genres)
        writer.name("categories")
        ProductRelatedFragmentImpl_ResponseAdapter_Category.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.categories)
        writer.name("reviews")
        ProductRelatedFragmentImpl_ResponseAdapter_Reviews.obj().toJson(writer, customScalarAdapters, value.reviews)
        writer.name("promotion")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.promotion)
        writer.name("promo_label_with_key")
        ProductRelatedFragmentImpl_ResponseAdapter_Promo_label_with_key.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.promo_label_with_key)
        // Fragment fields are written into the same object after the shared fields, not as a
        // nested object, matching how fromJson reads them from the same object.
        if (value.onBookProduct != null) {
          ProductRelatedFragmentImpl_ResponseAdapter_OnBookProduct.toJson(writer, customScalarAdapters, value.onBookProduct)
        }
        if (value.onDownloadableProduct != null) {
          ProductRelatedFragmentImpl_ResponseAdapter_OnDownloadableProduct.toJson(writer, customScalarAdapters, value.onDownloadableProduct)
        }
    }
}
