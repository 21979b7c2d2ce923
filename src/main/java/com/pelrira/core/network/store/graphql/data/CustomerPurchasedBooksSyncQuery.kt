/*
 * Describes a paged GraphQL query that fetches the SKU of each product the customer has purchased,
 * in the form Apollo's Query contract expects. A caller builds an instance, either directly with
 * Optional arguments or through Builder. Apollo then writes the variables through
 * serializeVariables, sends the text from document() and reads the reply through adapter(). The
 * reply becomes the nested chain Data → CustomerPurchasedBooks → Item → Product. A variable that
 * is Optional.Absent is left out of the request, so the defaults declared in the document apply on
 * the server.
 */
package com.pelrira.core.network.store.graphql.data

import com.pelrira.core.network.store.graphql.data.type.PurchasedBooksSortInput
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.CustomerPurchasedBooksSyncQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.CustomerPurchasedBooksSyncQuery_VariablesAdapter

/**
 * Optional.Absent omits a variable, so currentPage becomes 1 and pageSize 10 from the document
 * defaults, while Optional.Present(null) sends an explicit null instead.
 */
class CustomerPurchasedBooksSyncQuery(
    val currentPage: Optional<Int?>,
    val pageSize: Optional<Int?>,
    val sort: Optional<PurchasedBooksSortInput?>,
) : Query<CustomerPurchasedBooksSyncQuery.Data> {
    override fun id(): String {
        return "fc33e82d8b258a80fdb481dbdd4ab1e95ee2c5d5b5ce0d6cff4dd56028f4f602"
    }

    override fun document(): String {
        return OPERATION_DOCUMENT
    }

    override fun name(): String {
        return "customerPurchasedBooksSync"
    }

    /**
     * Delegates to the generated variables adapter, passing withDefaultValues on unchanged.
     */
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: kotlin.Boolean
    ) {
        CustomerPurchasedBooksSyncQuery_VariablesAdapter.serializeVariables(
            writer, this, customScalarAdapters,
            withDefaultValues
        )
    }

    /**
     * Describes the response root as a field named "data" of the schema's Query type.
     */
    override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = com.pelrira.core.network.store.graphql.data.type.Query.type
    ).build()

    /**
     * obj() wraps the generated Data adapter so that it reads a JSON object into Data.
     */
    override fun adapter(): Adapter<Data> =
        CustomerPurchasedBooksSyncQuery_ResponseAdapter.Data.obj()

    /**
     * Equality compares the Optional wrappers themselves, so a query with Absent pageSize is not
     * equal to one with Present(null).
     */
    override fun equals(other: Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is CustomerPurchasedBooksSyncQuery) return false
        if (currentPage != other.currentPage) return false
        if (pageSize != other.pageSize) return false
        if (sort != other.sort) return false
        return true
    }

    /**
     * Combines the same three fields that equals compares with the usual multiplier of 31, which
     * keeps hashCode consistent with equals.
     */
    override fun hashCode(): kotlin.Int {
        var __result: kotlin.Int = currentPage.hashCode()
        __result = 31 * __result + pageSize.hashCode()
        __result = 31 * __result + sort.hashCode()
        return __result
    }

    override fun toString(): String = "CustomerPurchasedBooksSyncQuery(" +
            "currentPage=$currentPage, " +
            "pageSize=$pageSize, " +
            "sort=$sort" +
            ")"

    /**
     * Every field starts as Absent; each setter wraps its argument in Present, even null, so
     * calling pageSize(null) sends null rather than falling back to the default of 10.
     */
    class Builder {
        private var currentPage: Optional<Int?> = Optional.Absent

        private var pageSize: Optional<Int?> = Optional.Absent

        private var sort: Optional<PurchasedBooksSortInput?> = Optional.Absent

        fun currentPage(currentPage: Int?) = apply {
            this.currentPage = Optional.Present(currentPage)
        }

        fun pageSize(pageSize: Int?) = apply {
            this.pageSize = Optional.Present(pageSize)
        }

         fun build(): CustomerPurchasedBooksSyncQuery = CustomerPurchasedBooksSyncQuery(
            currentPage,
            pageSize,
            sort
        )
    }

    /**
     * The nesting mirrors the selection set: items may be null and sku may be null, but product is
     * non-null within each item.
     */
    data class Data(
        val customerPurchasedBooks: CustomerPurchasedBooks
    ) : Query.Data {
    }

    data class CustomerPurchasedBooks(
        val items: List<Item>?
    ) {
    }

    data class Item(
        val product: Product
    ) {
    }

    data class Product(
        val sku: String?
    ) {
    }

    /**
     * In the raw string, ${'$'} puts a literal dollar sign in the text, so the GraphQL variable
     * names are not treated as Kotlin templates.
     */
    companion object {
        /**
         * The minimized GraphQL document sent to the server.
         * The un-minimized version is:
         *
         * query customerPurchasedBooksSync(
         *   $currentPage: Int = 1
         *   $pageSize: Int = 10
         *   $sort: PurchasedBooksSortInput
         * ) {
         *   customerPurchasedBooks(
         *     currentPage: $currentPage
         *     pageSize: $pageSize
         *     sort: $sort
         *   ) {
         *     items {
         *       product {
         *         sku
         *       }
         *     }
         *   }
         * }
         */
        val OPERATION_DOCUMENT: String
            get() = """query customerPurchasedBooksSync(${'$'}currentPage: Int = 1 , ${'$'}pageSize: Int = 10 , ${'$'}sort: PurchasedBooksSortInput) { customerPurchasedBooks(currentPage: ${'$'}currentPage, pageSize: ${'$'}pageSize, sort: ${'$'}sort) { items { product { sku } } } }"""

    }
}
