package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.StoreConfigQuery
import com.pelrira.core.network.store.graphql.data.type.AttributesTypesEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.AttributesTypesEnum_ResponseAdapter

/**
 * One entry in Option.dependent_field. Its options list uses Option1, which has no dependent_field
 * of its own, so nesting stops at this depth.
 */
object StoreConfigQuery_ResponseAdapter_Dependent_field : Adapter<StoreConfigQuery.Dependent_field> {
  /**
   * The order here differs from the order in Address_field, and the indices in the when below
   * follow this list.
   */
  private val RESPONSE_NAMES: List<String> = listOf("required", "title", "code", "type", "options")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      StoreConfigQuery.Dependent_field {
    var required : Boolean? = null
    var title : String? = null
    var code : String? = null
    var type : AttributesTypesEnum? = null
    var options : List<StoreConfigQuery.Option1?>? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Plain BooleanAdapter does not accept a JSON null, so a null value for required fails
        // here instead of reaching missingField.
        0 -> required = BooleanAdapter.fromJson(reader, customScalarAdapters)
        1 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> code = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> type = AttributesTypesEnum_ResponseAdapter.fromJson(reader, customScalarAdapters)
        4 -> options =
            StoreConfigQuery_ResponseAdapter_Option1.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Each of the four required fields throws through missingField if it was never set.
    return StoreConfigQuery.Dependent_field(
      required = required ?: missingField(reader, "required"),
      title = title ?: missingField(reader, "title"),
      code = code ?: missingField(reader, "code"),
      type = type ?: missingField(reader, "type"),
      options = options
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: StoreConfigQuery.Dependent_field
  ) {
    writer.name("required")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.required)
    writer.name("title")
    StringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("code")
    StringAdapter.toJson(writer, customScalarAdapters, value.code)
    writer.name("type")
    AttributesTypesEnum_ResponseAdapter.toJson(writer, customScalarAdapters, value.type)
    writer.name("options")
    StoreConfigQuery_ResponseAdapter_Option1.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.options)
  }
}
