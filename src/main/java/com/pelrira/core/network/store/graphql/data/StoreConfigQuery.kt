/*
 * Describes a GraphQL query with no variables that fetches the store's configuration, including
 * the address form fields and their options. The Apollo runtime sends the text from document(),
 * along with id(), and decodes the JSON reply through the response adapter into the nested classes
 * below. The tree runs from Data to StoreConfig to Address_field, and each option of an address
 * field may carry dependent fields with their own, shallower option list.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.StoreConfigQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.type.AttributesTypesEnum

class StoreConfigQuery : Query<StoreConfigQuery.Data> {
  /**
   * The query carries no state, so every instance equals every other; hashCode below hashes the
   * class so the two agree.
   */
  override fun equals(other: Any?): Boolean = other != null && other::class == com.pelrira.core.network.store.graphql.data.StoreConfigQuery::class

  override fun hashCode(): Int = com.pelrira.core.network.store.graphql.data.StoreConfigQuery::class.hashCode()

  /**
   * Fixed identifier string that the Apollo client can send in place of the full document text.
   */
  override fun id(): String = "91eeaf74c350eac53e0c269b6292de21f2c9895b43664ec40496ef613877c500"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "storeConfig"

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  override fun adapter(): Adapter<Data> = StoreConfigQuery_ResponseAdapter.Data.obj()

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // This operation has no variables
  }

  companion object {
    /**
     * The selection set in this string must match the data classes below field by field, since the
     * response adapter fills those classes from the reply to exactly this query.
     */
    val OPERATION_DOCUMENT: String
      get() = "query storeConfig { storeConfig { store_code root_category_uid default_display_currency_code weight_unit base_url address_fields { title required code type multiline_settings { count labels } options { label value excluded_from_shipping dependent_field { required title code type options { label value excluded_from_shipping } } } } } }"
  }

  data class Data(
    val storeConfig: StoreConfig?
  ) : Query.Data

  data class StoreConfig(
    val store_code: String?,
    val root_category_uid: String?,
    val default_display_currency_code: String?,
    val weight_unit: String?,
    val base_url: String?,
    val address_fields: List<Address_field?>?
  )

  data class Address_field(
    val title: String,
    val required: Boolean,
    val code: String,
    val type: AttributesTypesEnum,
    val multiline_settings: Multiline_settings?,
    val options: List<Option?>?
  )

  data class Multiline_settings(
    val count: Int?,
    val labels: List<String?>?
  )

  data class Option(
    val label: String?,
    val value: String?,
    val excluded_from_shipping: Boolean?,
    val dependent_field: List<Dependent_field?>?
  )

  /**
   * Its options use Option1, which has no dependent_field, so dependent fields nest only one level
   * deep, just as the query text selects them.
   */
  data class Dependent_field(
    val required: Boolean,
    val title: String,
    val code: String,
    val type: AttributesTypesEnum,
    val options: List<Option1?>?
  )

  data class Option1(
    val label: String?,
    val value: String?,
    val excluded_from_shipping: Boolean?
  )
}
