/*
 * Defines the GraphQL query for products similar to a given product ID, in the form Apollo sends
 * and parses. Its one variable, productId, is written out by the variables adapter. The response
 * adapter reads the reply into Data, which holds a nullable SimilarProducts with a nullable list
 * of nullable Items. Each Item holds its type name and its ProductShortFragment fields. Builder is
 * a step-by-step way to make the query, and it fails if productId was never set.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.SimilarProductsQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.SimilarProductsQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment

data class SimilarProductsQuery(
    val productId: String
) : Query<SimilarProductsQuery.Data> {

    companion object {
        /**
         * The fragment definition is placed after the operation in the same string. The items
         * selection spreads ...ProductShortFragment, so the document must also define that
         * fragment.
         */
        val OPERATION_DOCUMENT: String
            get() = "query similarProducts(\$productId: ID!) { similarProducts(productId: \$productId) { items { __typename ...ProductShortFragment } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }"
    }

    override fun id(): String = "38b63e337420ee9eeebc2f456e60f8088e97330b64b56d21766845ec8ecbe2db"

    override fun document(): String = OPERATION_DOCUMENT

    override fun name(): String = "similarProducts"

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        SimilarProductsQuery_VariablesAdapter.serializeVariables(
            writer, this, customScalarAdapters,
            withDefaultValues
        )
    }

    override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = com.pelrira.core.network.store.graphql.data.type.Query.type
    ).build()

    override fun adapter(): Adapter<Data> = SimilarProductsQuery_ResponseAdapter.Data.obj()

    data class Data(
        val similarProducts: SimilarProducts?
    ) : Query.Data

    data class SimilarProducts(
        val items: List<Item?>?
    )

    /**
     * The response supplies __typename, and the fragment fields are read from the same item
     * object.
     */
    data class Item(
        val __typename: String,

        val productShortFragment: ProductShortFragment
    )

    class Builder {
        private var productId: String? = null

        fun productId(productId: String) = this.apply {
            this.productId = productId
        }

        /**
         * checkNotNull throws IllegalStateException with this message when productId() was not
         * called before build().
         */
        fun build(): SimilarProductsQuery = SimilarProductsQuery(
            productId = checkNotNull(productId) {
                "missing value for productId"
            }
        )
    }
}
