/*
 * Defines a GraphQL query that takes an optional product filter and search text and asks the
 * products field for its total count, its aggregations (each with a label, count, attribute code,
 * position and counted options) and its sort fields (a default plus value/label options). Callers
 * set variables through Builder and call build(). Apollo then writes the variables through
 * serializeVariables, sends the text from document(), and reads the reply through adapter() into
 * Data, then Products, then Aggregation and Sort_fields. Each of those wraps a fragment class next
 * to its __typename.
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
import com.pelrira.core.network.store.graphql.data.adapter.ProductsFiltersAndSortingQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.ProductsFiltersAndSortingQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.FiltersFragment
import com.pelrira.core.network.store.graphql.data.fragment.SortFieldsFragment
import com.pelrira.core.network.store.graphql.data.type.ProductAttributeFilterInput

/**
 * Each variable is an Apollo Optional: Optional.absent() leaves the variable out of the request,
 * while Present(null) sends an explicit null.
 */
data class ProductsFiltersAndSortingQuery(
    val filter: Optional<ProductAttributeFilterInput?>,
    val search: Optional<String?>,
) : Query<ProductsFiltersAndSortingQuery.Data> {

    override fun id(): String = "990aaac84239a707d533810a53c73470e67eb849ddefc2008784d597814fa917"

    override fun document(): String = OPERATION_DOCUMENT

    override fun name(): String = "productsFiltersAndSorting"

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        ProductsFiltersAndSortingQuery_VariablesAdapter.serializeVariables(writer, this,
            customScalarAdapters, withDefaultValues)
    }

    /**
     * Describes the top-level "data" object of the reply, typed as the schema's Query type.
     */
    override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = com.pelrira.core.network.store.graphql.data.type.Query.type
    ).build()

    /**
     * obj() wraps the Data response adapter so it reads the reply's "data" JSON object.
     */
    override fun adapter(): Adapter<Data> =
        ProductsFiltersAndSortingQuery_ResponseAdapter.Data.obj()

    data class Data(
        val products: Products?,
    ) : Query.Data

    /**
     * The facet fields are read through filtersFragment rather than directly on this class.
     */
    data class Aggregation(
        val __typename: String,
        val filtersFragment: FiltersFragment,
    )

    data class Sort_fields(
        val __typename: String,
        val sortFieldsFragment: SortFieldsFragment,
    )

    /**
     * Any field may be null, and aggregations may also hold null entries, so callers must check
     * both the list and each element.
     */
    data class Products(
        val total_count: Int?,
        val aggregations: List<Aggregation?>?,
        val sort_fields: Sort_fields?,
    )

    /**
     * Both variables start absent, so a variable whose setter is never called is not sent at all.
     * Calling a setter with null instead sends null.
     */
    class Builder {
        private var filter: Optional<ProductAttributeFilterInput?> = Optional.absent()

        private var search: Optional<String?> = Optional.absent()

        fun filter(filter: ProductAttributeFilterInput?) = apply {
            this.filter = Optional.Present(filter)
        }

        fun search(search: String?) = apply {
            this.search = Optional.Present(search)
        }

        fun build() = ProductsFiltersAndSortingQuery(filter, search)
    }

    companion object {

      fun builder(): Builder = Builder()

        /**
         * A getter, so the string is rebuilt on every access. ${'$'} inserts a literal dollar sign
         * for the GraphQL variable names. Neither variable declares a default here, and both
         * fragment definitions follow the operation in the same text.
         */
        val OPERATION_DOCUMENT: String
            get() = "query productsFiltersAndSorting(${'$'}filter: ProductAttributeFilterInput, ${'$'}search: String) { products(filter: ${'$'}filter, search: ${'$'}search) { total_count aggregations { __typename ...FiltersFragment } sort_fields { __typename ...SortFieldsFragment } } }  fragment FiltersFragment on Aggregation { label count attribute_code options { count label value } position }  fragment SortFieldsFragment on SortFields { default options { value label } }"
    }
}
