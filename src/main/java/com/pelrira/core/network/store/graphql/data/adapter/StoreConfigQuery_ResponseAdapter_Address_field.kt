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
 * Reads and writes one entry of address_fields. The first four fields must be present in the
 * response, while multiline_settings and options may be absent or null.
 */
object StoreConfigQuery_ResponseAdapter_Address_field : Adapter<StoreConfigQuery.Address_field> {
  /**
   * The position of each name is the index that selectName returns, so reordering this list
   * without also changing the when branches would route values into the wrong fields.
   */
  private val RESPONSE_NAMES: List<String> = listOf("title", "required", "code", "type",
      "multiline_settings", "options")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      StoreConfigQuery.Address_field {
    var title : String? = null
    var required : Boolean? = null
    var code : String? = null
    var type : AttributesTypesEnum? = null
    var multiline_settings : StoreConfigQuery.Multiline_settings? = null
    var options : List<StoreConfigQuery.Option?>? = null
    loop@ while (true) {
      // The loop exits on the first name that is not in the list. Names may arrive in any order,
      // and a name that repeats overwrites the earlier value.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> required = BooleanAdapter.fromJson(reader, customScalarAdapters)
        2 -> code = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> type = AttributesTypesEnum_ResponseAdapter.fromJson(reader, customScalarAdapters)
        4 -> multiline_settings =
            StoreConfigQuery_ResponseAdapter_Multiline_settings.obj().nullable().fromJson(reader, customScalarAdapters)
        // The two nullable() calls do separate jobs: the outer one allows the whole list to be
        // null, and the inner one allows single entries inside it to be null.
        5 -> options =
            StoreConfigQuery_ResponseAdapter_Option.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // When a required field is still null here, missingField throws instead of building a
    // partially filled object.
    return StoreConfigQuery.Address_field(
      title = title ?: missingField(reader, "title"),
      required = required ?: missingField(reader, "required"),
      code = code ?: missingField(reader, "code"),
      type = type ?: missingField(reader, "type"),
      multiline_settings = multiline_settings,
      options = options
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: StoreConfigQuery.Address_field
  ) {
    // Keys are written in the fixed order of RESPONSE_NAMES, which does not depend on the order in
    // which they were read.
    writer.name("title")
    StringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("required")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.required)
    writer.name("code")
    StringAdapter.toJson(writer, customScalarAdapters, value.code)
    writer.name("type")
    AttributesTypesEnum_ResponseAdapter.toJson(writer, customScalarAdapters, value.type)
    writer.name("multiline_settings")
    StoreConfigQuery_ResponseAdapter_Multiline_settings.obj().nullable().toJson(writer, customScalarAdapters, value.multiline_settings)
    writer.name("options")
    StoreConfigQuery_ResponseAdapter_Option.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.options)
  }
}
