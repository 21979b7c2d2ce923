/*
 * Maps ProductStockStatus to and from a plain JSON string.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.ProductStockStatus

object ProductStockStatus_ResponseAdapter : Adapter<ProductStockStatus> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductStockStatus {
    // nextString returns a nullable String; the assertion throws on null instead of passing null
    // on to safeValueOf, so this adapter serves non-null positions only.
    val rawValue = reader.nextString()!!
    return ProductStockStatus.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ProductStockStatus,
  ) {
    // Emitted as a bare JSON string, the same shape fromJson reads.
    writer.value(value.rawValue)
  }
}
