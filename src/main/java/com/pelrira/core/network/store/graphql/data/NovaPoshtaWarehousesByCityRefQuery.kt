/*
 * Builds a GraphQL query that lists warehouses for a city ref, narrowed by a `query` string. Both
 * constructor values become the required `$cityRef` and `$query` variables. `serializeVariables`
 * passes the instance to `NovaPoshtaWarehousesByCityRefQuery_VariablesAdapter`, which writes those
 * variables into the request. `adapter()` supplies the response adapter that reads the reply into
 * `Data`, which holds a list of `NovaPoshtaWarehousesByCityRef` entries. Because this is a data
 * class, two instances are equal only when both `cityRef` and `query` match.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.NovaPoshtaWarehousesByCityRefQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.NovaPoshtaWarehousesByCityRefQuery_VariablesAdapter

data class NovaPoshtaWarehousesByCityRefQuery(
    val cityRef: String,
    val query: String,
) : Query<NovaPoshtaWarehousesByCityRefQuery.Data> {
    override fun id(): String = "723ec84b6fc3ac54294633bf86d1be131187c131c5c8c36dfda53660a8c85005"

    override fun document(): String = OPERATION_DOCUMENT

    override fun name(): String = "novaPoshtaWarehousesByCityRef"

    /**
     * `this` is handed over so that the variables adapter can read `cityRef` and `query` from the
     * instance.
     */
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) = NovaPoshtaWarehousesByCityRefQuery_VariablesAdapter.serializeVariables(
        writer,
        this,
        customScalarAdapters,
        withDefaultValues,
    )

    /**
     * The response is read from a root field named "data" of the schema's `Query` type.
     */
    override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = com.pelrira.core.network.store.graphql.data.type.Query.type
    ).build()

    override fun adapter(): Adapter<Data> = NovaPoshtaWarehousesByCityRefQuery_ResponseAdapter.Data.obj()

    /**
     * The list is declared non-null.
     */
    data class Data(
        val novaPoshtaWarehousesByCityRef: List<NovaPoshtaWarehousesByCityRef>,
    ) : Query.Data

    /**
     * All four properties are nullable.
     */
    data class NovaPoshtaWarehousesByCityRef(
        val description: String?,
        val city: String?,
        val city_type: String?,
        val ref: String?,
    )

    companion object {
        /**
         * Both variables are declared `String!`, matching the two non-null Kotlin properties, so
         * neither can be omitted from a request.
         */
        val OPERATION_DOCUMENT =
            "query novaPoshtaWarehousesByCityRef(\$cityRef: String!, \$query: String!) { novaPoshtaWarehousesByCityRef(cityRef: \$cityRef, query: \$query) { description city city_type ref } }"
    }
}
