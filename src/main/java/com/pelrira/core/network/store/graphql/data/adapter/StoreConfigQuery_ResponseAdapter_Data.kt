package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.StoreConfigQuery

/**
 * Root adapter for the query result. A missing storeConfig key and a JSON null both yield a Data
 * whose storeConfig is null.
 */
object StoreConfigQuery_ResponseAdapter_Data : Adapter<StoreConfigQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("storeConfig")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StoreConfigQuery.Data {
    var storeConfig : StoreConfigQuery.StoreConfig? = null
    loop@ while (true) {
      // Names that are not listed end the loop, and the break leaves the rest of the reader for
      // the caller to handle.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> storeConfig =
            StoreConfigQuery_ResponseAdapter_StoreConfig.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    return StoreConfigQuery.Data(
      storeConfig = storeConfig
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: StoreConfigQuery.Data
  ) {
    writer.name("storeConfig")
    StoreConfigQuery_ResponseAdapter_StoreConfig.obj().nullable().toJson(writer, customScalarAdapters, value.storeConfig)
  }
}
