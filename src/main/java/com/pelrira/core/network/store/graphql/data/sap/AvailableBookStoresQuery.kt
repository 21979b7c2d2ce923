/*
 * Describes a GraphQL query with no variables that fetches the list of available book stores,
 * together with its operation text, identity and response types. Apollo sends it using id(),
 * document() and name(), and decodes the reply through adapter() into Data. Data's list holds one
 * possibly-null AvailableBookStore per entry.
 */
package com.pelrira.core.network.store.graphql.data.sap

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.sap.adapter.AvailableBookStoresQuery_ResponseAdapter

class AvailableBookStoresQuery : Query<AvailableBookStoresQuery.Data> {
  /**
   * Equality depends only on the runtime class, because the query carries no variables; any two
   * instances are interchangeable, and hashCode below agrees by hashing the class.
   */
  override fun equals(other: Any?): Boolean = other != null && other.javaClass == AvailableBookStoresQuery::class.java

  override fun hashCode(): Int = AvailableBookStoresQuery::class.hashCode()

  override fun id(): String = 
    "f7b894fdd94fbd63671c275eaac892aba7a460df3a955a6177a3b6c4578342ca"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = 
    "availableBookStores"

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  /**
   * obj() wraps the field-reading adapter so that it also consumes the surrounding JSON object
   * braces.
   */
  override fun adapter(): Adapter<Data> = AvailableBookStoresQuery_ResponseAdapter.Data.obj()

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // The query has no variables
  }

  data class Data(
    val availableBookStores: List<AvailableBookStore?>
  ) : Query.Data

  /**
   * Only integrationToken and providerID may be null; the response adapter rejects a store that
   * lacks any of the other eight fields.
   */
  data class AvailableBookStore(
    val url: String,
    val apiUrl: String,
    val language: String,
    val langCode: String,
    val storeName: String,
    val storeCode: String,
    val currency: String,
    val status: Boolean,
    val integrationToken: String?,
    val providerID: String?
  )

  companion object {
    /**
     * The selection set here must stay in step with this class's properties and with
     * RESPONSE_NAMES in the response adapter.
     */
    val OPERATION_DOCUMENT: String
      get() = "query availableBookStores { availableBookStores { url apiUrl language langCode storeName storeCode currency status integrationToken providerID } }"
  }
}
