/*
 * Builds a GraphQL query through the Apollo API that looks up cities for the given `city` string.
 * The `city` value is the query's only variable; `serializeVariables` passes the whole instance to
 * `NovaPoshtaCitiesQuery_VariablesAdapter`, which writes the variables into the request.
 * `document()` supplies `OPERATION_DOCUMENT` as the query text, and `adapter()` returns the
 * response adapter that reads the reply into `Data`, `NovaPoshtaCities` and `City`. Because this
 * is a data class, two queries with the same `city` compare equal.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.NovaPoshtaCitiesQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.NovaPoshtaCitiesQuery_VariablesAdapter

data class NovaPoshtaCitiesQuery(
    val city: String
) : Query<NovaPoshtaCitiesQuery.Data> {
    override fun id(): String = "902e00e75a1c8329fa8db9eb0641dc55e5f4a73ffbd95c19009a8fe12964a410"

    override fun document(): String = OPERATION_DOCUMENT

    override fun name(): String = "novaPoshtaCities"

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) = NovaPoshtaCitiesQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters, withDefaultValues)

    /**
     * The root field is named "data" and typed with the schema's `Query` type, so response reading
     * starts at the top-level data object.
     */
    override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = com.pelrira.core.network.store.graphql.data.type.Query.type
    ).build()

    override fun adapter(): Adapter<Data> = NovaPoshtaCitiesQuery_ResponseAdapter
        .Data
        .obj()

    /**
     * `novaPoshtaCities` is nullable, so a null field in the response is kept as null, while its
     * `cities` list is declared non-null.
     */
    data class Data(
        val novaPoshtaCities: NovaPoshtaCities?,
    ) : Query.Data

    data class NovaPoshtaCities(
        val cities: List<City>,
    )

    /**
     * Every property is nullable except `address_delivery_allowed`.
     */
    data class City(
        val ref: String?,
        val full_description: String?,
        val main_description: String?,
        val area: String?,
        val region: String?,
        val address_delivery_allowed: Boolean,
    )

    companion object {
        /**
         * `$city` is declared `String!`, which matches the non-null Kotlin `city` property; the
         * selection asks for exactly the six fields held by `City`.
         */
        val OPERATION_DOCUMENT =
            "query novaPoshtaCities(\$city: String!) { novaPoshtaCities(city: \$city) { cities { ref full_description main_description area region address_delivery_allowed } } }"
    }
}
