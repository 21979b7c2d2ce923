/*
 * Defines a GraphQL query that fetches, for the product with the given uid, each author's books,
 * optionally sorted, with each book's fields taken from ProductShortFragment. Apollo calls
 * document() or id() to send the operation and serializeVariables to write uid and sort through
 * the generated variables adapter. It then calls adapter() to parse the response into the nested
 * Data classes. Equality and hashing use only uid and sort, so two queries built with the same
 * arguments compare equal.
 */
package com.pelrira.core.network.store.graphql.data

import com.pelrira.core.network.store.graphql.data.type.ProductAttributeSortInput
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.OtherAuthorBooksQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.OtherAuthorBooksQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment

class OtherAuthorBooksQuery(val uid: String, val sort: Optional<ProductAttributeSortInput?>,) : Query<OtherAuthorBooksQuery.Data> {
    /**
     * Fixed identifier Apollo can send instead of the full document text for persisted queries.
     */
    override fun id(): String = "50af6c738c25b1f3a4fb3b38dec135146df4c28060ad1d20562dd89de6aa746b"

    override fun document(): String = OPERATION_DOCUMENT

    override fun name(): String = "otherAuthorBooks"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
            withDefaultValues: Boolean): Unit = OtherAuthorBooksQuery_VariablesAdapter.serializeVariables(writer,
            this, customScalarAdapters, withDefaultValues)

    /**
     * The response root is named data and typed as the schema's Query type.
     */
    override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = com.pelrira.core.network.store.graphql.data.type.Query.type
    ).build()

    /**
     * obj() wraps the generated Data adapter so it reads and writes a whole JSON object.
     */
    override fun adapter(): Adapter<Data> = OtherAuthorBooksQuery_ResponseAdapter.Data.obj()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OtherAuthorBooksQuery) return false
        return uid == other.uid && sort == other.sort
    }

    override fun hashCode(): Int {
        var result = uid.hashCode()
        // Combines the same two fields that equals compares, so equal queries always get equal
        // hashes.
        result = 31 * result + sort.hashCode()
        return result
    }

    override fun toString(): String = "OtherAuthorBooksQuery(uid=$uid, sort=$sort)"

    /**
     * Every level down to the book list is nullable except Author.books, so callers must
     * null-check productDetails, product, authors and items in turn.
     */
    data class Data(
        val productDetails: ProductDetails?,
    ) : Query.Data

    data class ProductDetails(
        val product: Product?,
    )

    data class Product(
        val authors: List<Author?>?,
    )

    data class Author(
        val books: Books,
    )

    data class Books(
        val items: List<Item?>?,
    )

    /**
     * __typename is requested next to the fragment spread, and the fragment's fields are parsed
     * into productShortFragment.
     */
    data class Item(
        val __typename: String,
        val productShortFragment: ProductShortFragment,
    )

    companion object {
        /**
         * Rebuilt on each access. The sort argument is applied to books, and each dollar sign is
         * escaped so the text keeps its GraphQL variable names.
         */
        val OPERATION_DOCUMENT: String
            get() =
                    "query otherAuthorBooks(${'$'}uid: ID!, ${'$'}sort: ProductAttributeSortInput) { productDetails(uid: ${'$'}uid) { product { authors { books(sort: ${'$'}sort) { items { __typename ...ProductShortFragment } } } } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }"
    }

    /**
     * Collects arguments before build(). Only uid can be set here, and sort stays Optional.Absent.
     */
    class Builder {
        private var uid: String? = null

        private var sort: Optional<ProductAttributeSortInput?> = Optional.Absent

        fun uid(uid: String) = apply {
            this.uid = uid
        }

        fun build(): OtherAuthorBooksQuery = OtherAuthorBooksQuery(
            uid = uid ?: throw IllegalStateException("missing value for uid"),
            sort = sort,
        )
    }
}
