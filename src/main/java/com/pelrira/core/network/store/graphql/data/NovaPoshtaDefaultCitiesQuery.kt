/*
 * Builds a GraphQL query with no variables that fetches a default list of cities. The class has no
 * constructor values, so `equals` and `hashCode` depend only on the class, and
 * `serializeVariables` writes nothing. `document()` returns `OPERATION_DOCUMENT`, and `adapter()`
 * supplies the response adapter that reads the reply into `Data`, which holds a list of
 * `NovaPoshtaDefaultCity` entries.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.NovaPoshtaDefaultCitiesQuery_ResponseAdapter

class NovaPoshtaDefaultCitiesQuery  : Query<NovaPoshtaDefaultCitiesQuery.Data> {
    // Queries without variables are equal to any other instance of the same class
    override fun equals(other: Any?): Boolean = other != null && other::class == this::class

    /**
     * Hashing follows `equals`, so every instance has the same hash and all instances count as one
     * key in hash-based collections.
     */
    override fun hashCode(): Int = this::class.hashCode()

    override fun id(): String = "f20a2b24e847715c10f75fbd1950514b0294d5a8cda3796352a2a22f8848583b"

    override fun document(): String = OPERATION_DOCUMENT

    override fun name(): String = "novaPoshtaDefaultCities"

    /**
     * The body is empty because the operation declares no variables.
     */
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) { }

    override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = com.pelrira.core.network.store.graphql.data.type.Query.type
    ).build()

    override fun adapter(): Adapter<Data> = NovaPoshtaDefaultCitiesQuery_ResponseAdapter
        .Data
        .obj()

    /**
     * The list is declared non-null, unlike the nullable wrapper in `NovaPoshtaCitiesQuery`.
     */
    data class Data(
        val novaPoshtaDefaultCities: List<NovaPoshtaDefaultCity>,
    ) : Query.Data

    /**
     * The same six fields as `NovaPoshtaCitiesQuery.City`, in a different order; only
     * `address_delivery_allowed` is non-null.
     */
    data class NovaPoshtaDefaultCity(
        val area: String?,
        val ref: String?,
        val main_description: String?,
        val full_description: String?,
        val address_delivery_allowed: Boolean,
        val region: String?,
    )

    companion object {
        /**
         * The query text declares no variables, which matches the empty `serializeVariables`.
         */
        val OPERATION_DOCUMENT =
            "query novaPoshtaDefaultCities { novaPoshtaDefaultCities { area ref main_description full_description address_delivery_allowed region } }"
    }
}
