package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.GetColorsQuery

/**
 * Reads and writes the top-level data object of GetColorsQuery, which has a single key.
 */
public object GetColorsQuery_ResponseAdapter_Data : Adapter<GetColorsQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("getMappingColorToHtmlCode")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetColorsQuery.Data {
    var getMappingColorToHtmlCode: List<GetColorsQuery.GetMappingColorToHtmlCode?>? = null
    // Branch numbers follow the positions in RESPONSE_NAMES; any other selectName result ends the
    // loop.
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Both the list and each of its entries may be null, and an absent key also leaves null.
        0 -> getMappingColorToHtmlCode =
            GetColorsQuery_ResponseAdapter_GetMappingColorToHtmlCode.obj().nullable().list().nullable()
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
    GetColorsQuery_ResponseAdapter_GetMappingColorToHtmlCode.obj().nullable().list().nullable()
        .toJson(writer, customScalarAdapters, value.getMappingColorToHtmlCode)
  }
}
