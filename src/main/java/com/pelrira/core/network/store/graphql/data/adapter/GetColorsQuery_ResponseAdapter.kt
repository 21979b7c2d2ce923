/*
 * Converts the color-mapping query result to GetColorsQuery.Data and back. Data reads an optional
 * list of entries, and GetMappingColorToHtmlCode turns each entry into option_id, html_color_code
 * and value. The entries are plain objects with no fragment, so obj() is used without buffering
 * and nothing is rewound.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.GetColorsQuery

object GetColorsQuery_ResponseAdapter {
  object Data : Adapter<GetColorsQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("getMappingColorToHtmlCode")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetColorsQuery.Data {
      var getMappingColorToHtmlCode: List<GetColorsQuery.GetMappingColorToHtmlCode>? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() handles one entry, list() a JSON array of them, and nullable() a null array. A
          // missing key also leaves the list null.
          0 -> getMappingColorToHtmlCode =
              GetColorsQuery_ResponseAdapter.GetMappingColorToHtmlCode.obj().list().nullable()
                  .fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return GetColorsQuery.Data(
        getMappingColorToHtmlCode = getMappingColorToHtmlCode
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetColorsQuery.Data
    ) {
      writer.name("getMappingColorToHtmlCode")
      GetColorsQuery_ResponseAdapter.GetMappingColorToHtmlCode.obj().list().nullable()
          .toJson(writer, customScalarAdapters, value.getMappingColorToHtmlCode)
    }
  }

  object GetMappingColorToHtmlCode :
      Adapter<GetColorsQuery.GetMappingColorToHtmlCode> {
    /**
     * The order matters: selectName returns 0, 1 or 2 in this order, and the when branches rely on
     * it.
     */
    private val RESPONSE_NAMES: List<String> = listOf("option_id", "html_color_code", "value")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetColorsQuery.GetMappingColorToHtmlCode {
      var option_id: Int? = null
      var html_color_code: String? = null
      var `value`: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // option_id uses the non-null IntAdapter, so when it is present it has to be a JSON
          // number.
          0 -> option_id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> html_color_code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> `value` = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // Example: {"option_id": 3, "html_color_code": null, "value": "x"} gives option_id 3,
      // html_color_code null and value "x". Dropping option_id or value makes missingField throw,
      // while html_color_code may be absent.
      return GetColorsQuery.GetMappingColorToHtmlCode(
        option_id = option_id ?: missingField(reader, "option_id"),
        html_color_code = html_color_code,
        value = `value` ?: missingField(reader, "value")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetColorsQuery.GetMappingColorToHtmlCode
    ) {
      // Fields are written in RESPONSE_NAMES order, with html_color_code written as JSON null when
      // it is null.
      writer.name("option_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.option_id)
      writer.name("html_color_code")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.html_color_code)
      writer.name("value")
      StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }
}
