package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

/**
 * Reads and writes a selected option whose label and value are both required strings.
 */
public object GetOrdersQuery_ResponseAdapter_Selected_option : Adapter<GetOrdersQuery.Selected_option> {
  private val RESPONSE_NAMES: List<String> = listOf("label", "value")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Selected_option {
    var label: String? = null
    var value: String? = null
    while (true) {
      // The index follows RESPONSE_NAMES order, so reordering that list means changing the
      // branches too. Any other name ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> label = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> value = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If either key is absent, missingField throws instead of building a partial option.
    return GetOrdersQuery.Selected_option(
        label = label ?: missingField(reader, "label"),
        value = value ?: missingField(reader, "value"),
      )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetOrdersQuery.Selected_option,
  ) {
    writer.name("label")
    StringAdapter.toJson(writer, customScalarAdapters, value.label)

    writer.name("value")
    StringAdapter.toJson(writer, customScalarAdapters, value.value)
  }
}
