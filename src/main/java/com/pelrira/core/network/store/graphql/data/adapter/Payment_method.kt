package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

/**
 * Response adapter for a payment method; name and type are required, additional_data is optional.
 */
@Suppress("NAME_SHADOWING")
object Payment_method : Adapter<GetOrdersQuery.Payment_method> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Payment_method {
      var name: String? = null
      var type: String? = null
      var additional_data: List<GetOrdersQuery.Additional_datum?>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> type = StringAdapter.fromJson(reader, customScalarAdapters)
          // The outer nullable() lets the whole list be null; the inner one lets single entries be
          // null.
          2 -> additional_data = Additional_datum.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // name and type raise missingField when absent or null; a null additional_data passes
      // through.
      return GetOrdersQuery.Payment_method(
        name = name ?: missingField(reader, "name"),
        type = type ?: missingField(reader, "type"),
        additional_data = additional_data
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Payment_method
    ) {
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("type")
      StringAdapter.toJson(writer, customScalarAdapters, value.type)
      writer.name("additional_data")
      // Uses the same nested adapter as fromJson, so a value written here reads back in the same
      // shape.
      Additional_datum.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.additional_data)
    }

    /**
     * Index order here matches the branches in fromJson.
     */
    private val RESPONSE_NAMES = listOf("name", "type", "additional_data")
}
