/*
 * Defines a paged GraphQL product listing query with optional search, filter, page size, page
 * number and sort variables. It asks for page info (current page, page size, total pages), a list
 * of short product records and a total count. Builder gathers the variables into an immutable
 * ProductsQuery. Apollo writes them with serializeVariables, sends document(), and parses the
 * reply through adapter() into Data, then Products, then Page_info and Item, each holding a
 * fragment. The document declares defaults, so omitted variables take those server-side values.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.ProductsQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.ProductsQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragment
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment
import com.pelrira.core.network.store.graphql.data.type.ProductAttributeFilterInput
import com.pelrira.core.network.store.graphql.data.type.ProductAttributeSortInput

/**
 * All five variables are Optional: absent means omitted from the request, so the document default
 * applies; Present(null) sends null.
 */
data class ProductsQuery(
    val search: Optional<String?>,
    val filter: Optional<ProductAttributeFilterInput?>,
    val pageSize: Optional<Int?>,
    val currentPage: Optional<Int?>,
    val sort: Optional<ProductAttributeSortInput?>,
) : Query<ProductsQuery.Data> {

    override fun id(): String = "5918bb342088b1acecf0196f591055f53a0eebfe418347ccbfadd5556042f9fa"

    override fun document(): String = OPERATION_DOCUMENT

    override fun name(): String = "products"

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        // Writing the variables is delegated entirely to the variables adapter; the
        // withDefaultValues flag is passed on unchanged.
        ProductsQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
            withDefaultValues)
    }

    override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = com.pelrira.core.network.store.graphql.data.type.Query.type
    ).build()

    /**
     * obj() makes the Data response adapter read the reply's "data" JSON object.
     */
    override fun adapter(): Adapter<Data> = ProductsQuery_ResponseAdapter.Data.obj()

    data class Data(
        val products: Products?,
    ) : Query.Data

    /**
     * Paging fields live in pageInfoFragment: current_page, page_size and total_pages.
     */
    data class Page_info(
        val __typename: String,
        val pageInfoFragment: PageInfoFragment,
    )

    /**
     * __typename carries the concrete product type, because ProductShortFragment is declared on
     * the ProductInterface interface. The product fields are read through productShortFragment.
     */
    data class Item(
        val __typename: String,
        val productShortFragment: ProductShortFragment,
    )

    /**
     * page_info, items and total_count may each be null, and items may hold null entries.
     */
    data class Products(
        val page_info: Page_info?,
        val items: List<Item?>?,
        val total_count: Int?,
    )

    /**
     * Example: builder().pageSize(20).build() sends only pageSize = 20. Search, filter,
     * currentPage and sort stay absent, so the server uses search "" and currentPage 1.
     */
    class Builder {
        private var search: Optional<String?> = Optional.absent()

        private var filter: Optional<ProductAttributeFilterInput?> = Optional.absent()

        private var pageSize: Optional<Int?> = Optional.absent()

        private var currentPage: Optional<Int?> = Optional.absent()

        private var sort: Optional<ProductAttributeSortInput?> = Optional.absent()

        fun search(search: String?) = apply {
            this.search = Optional.Present(search)
        }

        fun filter(filter: ProductAttributeFilterInput?) = apply {
            this.filter = Optional.Present(filter)
        }

        /**
         * pageSize(null) sends an explicit null, which under GraphQL rules overrides the default
         * of 10 instead of falling back to it.
         */
        fun pageSize(pageSize: Int?) = apply {
            this.pageSize = Optional.Present(pageSize)
        }

        fun currentPage(currentPage: Int?) = apply {
            this.currentPage = Optional.Present(currentPage)
        }

        fun sort(sort: ProductAttributeSortInput?) = apply {
            this.sort = Optional.Present(sort)
        }

        fun build() = ProductsQuery(search, filter, pageSize, currentPage, sort)
    }

    companion object {

      fun builder(): Builder = Builder()

        /**
         * Rebuilt on every access. The variable list sets the defaults search = "", pageSize = 10
         * and currentPage = 1; filter and sort have none. ${'$'} yields a literal dollar sign, and
         * both fragment definitions are appended after the operation.
         */
        val OPERATION_DOCUMENT: String
            get() = "query products(${'$'}search: String = \"\" , ${'$'}filter: ProductAttributeFilterInput, ${'$'}pageSize: Int = 10 , ${'$'}currentPage: Int = 1 , ${'$'}sort: ProductAttributeSortInput) { products(search: ${'$'}search, filter: ${'$'}filter, pageSize: ${'$'}pageSize, currentPage: ${'$'}currentPage, sort: ${'$'}sort) { page_info { __typename ...PageInfoFragment } items { __typename ...ProductShortFragment } total_count } }  fragment PageInfoFragment on SearchResultPageInfo { current_page page_size total_pages }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }"
    }
}
