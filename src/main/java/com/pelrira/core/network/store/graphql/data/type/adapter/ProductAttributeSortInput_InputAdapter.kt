/*
 * Writes a product-attribute sort input as JSON object fields, one per sort key, and emits each
 * key only when it is set. All keys share the same enum adapter, and none is required. If all
 * seven fields are Absent, no fields are written and the caller is left with an empty object.
 * Reading is rejected.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.ProductAttributeSortInput
import com.pelrira.core.network.store.graphql.data.type.SortEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.SortEnum_ResponseAdapter

object ProductAttributeSortInput_InputAdapter : Adapter<ProductAttributeSortInput> {
  /**
   * Throws on every call, because this type can only be written.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductAttributeSortInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ProductAttributeSortInput,
  ) {
    // Each check below follows one pattern: skip the key when it is Absent; otherwise write the
    // name and pass the Present wrapper to present(), which unwraps it for the enum adapter.
    if (value.bestseller is Optional.Present) {
      writer.name("bestseller")
      SortEnum_ResponseAdapter.present().toJson(writer, customScalarAdapters, value.bestseller)
    }
    if (value.created_at is Optional.Present) {
      writer.name("created_at")
      SortEnum_ResponseAdapter.present().toJson(writer, customScalarAdapters, value.created_at)
    }
    if (value.name is Optional.Present) {
      writer.name("name")
      SortEnum_ResponseAdapter.present().toJson(writer, customScalarAdapters, value.name)
    }
    if (value.position is Optional.Present) {
      writer.name("position")
      SortEnum_ResponseAdapter.present().toJson(writer, customScalarAdapters, value.position)
    }
    // Several keys may be set at once. For example, if price and relevance are both Present, two
    // keys are written, in the order shown here.
    if (value.price is Optional.Present) {
      writer.name("price")
      SortEnum_ResponseAdapter.present().toJson(writer, customScalarAdapters, value.price)
    }
    if (value.publication_date is Optional.Present) {
      writer.name("publication_date")
      SortEnum_ResponseAdapter.present().toJson(writer, customScalarAdapters, value.publication_date)
    }
    if (value.relevance is Optional.Present) {
      writer.name("relevance")
      SortEnum_ResponseAdapter.present().toJson(writer, customScalarAdapters, value.relevance)
    }
  }
}
