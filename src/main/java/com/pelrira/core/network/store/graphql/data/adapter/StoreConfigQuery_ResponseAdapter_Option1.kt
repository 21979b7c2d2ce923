package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.StoreConfigQuery

/**
 * Same fields as Option but without dependent_field. It is used only inside
 * Dependent_field.options, which keeps the structure from recursing.
 */
object StoreConfigQuery_ResponseAdapter_Option1 : Adapter<StoreConfigQuery.Option1> {
  private val RESPONSE_NAMES: List<String> = listOf("label", "value", "excluded_from_shipping")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StoreConfigQuery.Option1 {
    var label : String? = null
    var value : String? = null
    var excluded_from_shipping : Boolean? = null
    // Any name that is not in RESPONSE_NAMES ends decoding, and the fields gathered so far are
    // kept.
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> excluded_from_shipping = NullableBooleanAdapter.fromJson(reader,
            customScalarAdapters)
        else -> break@loop
      }
    }
    // No field is required, so even an empty object produces an Option1 with every value null.
    return StoreConfigQuery.Option1(
      label = label,
      value = value,
      excluded_from_shipping = excluded_from_shipping
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: StoreConfigQuery.Option1
  ) {
    writer.name("label")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
    writer.name("value")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
    writer.name("excluded_from_shipping")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.excluded_from_shipping)
  }
}
