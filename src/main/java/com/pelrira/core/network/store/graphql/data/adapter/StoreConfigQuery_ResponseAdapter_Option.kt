package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.StoreConfigQuery

/**
 * An option can carry a list of Dependent_field entries, and each of those is decoded by the
 * Dependent_field adapter, which requires its own four fields.
 */
object StoreConfigQuery_ResponseAdapter_Option : Adapter<StoreConfigQuery.Option> {
  private val RESPONSE_NAMES: List<String> = listOf("label", "value", "excluded_from_shipping",
      "dependent_field")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StoreConfigQuery.Option {
    var label : String? = null
    var value : String? = null
    var excluded_from_shipping : Boolean? = null
    // This field is null when the key is absent or null, and an empty list when the JSON holds an
    // empty array.
    var dependent_field : List<StoreConfigQuery.Dependent_field?>? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> excluded_from_shipping = NullableBooleanAdapter.fromJson(reader,
            customScalarAdapters)
        // A null item in the array becomes a null entry in the list rather than being dropped.
        3 -> dependent_field =
            StoreConfigQuery_ResponseAdapter_Dependent_field.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    return StoreConfigQuery.Option(
      label = label,
      value = value,
      excluded_from_shipping = excluded_from_shipping,
      dependent_field = dependent_field
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: StoreConfigQuery.Option
  ) {
    writer.name("label")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
    writer.name("value")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
    writer.name("excluded_from_shipping")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.excluded_from_shipping)
    writer.name("dependent_field")
    StoreConfigQuery_ResponseAdapter_Dependent_field.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.dependent_field)
  }
}
