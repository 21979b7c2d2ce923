package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.ProductAttributeSortInput

/**
 * Writes sort directions per attribute. Only Present fields appear, so the set and order of keys
 * follows the code, not the caller's intent.
 */
object ProductAttributeSortInput_InputAdapter : Adapter<ProductAttributeSortInput> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductAttributeSortInput = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ProductAttributeSortInput,
  ) {
    // The enum uses SortEnum_ResponseAdapter even in this input adapter. It writes the enum value,
    // and Present(null) writes an explicit null instead of leaving the key out.
    if (value.bestseller is Optional.Present) {
      writer.name("bestseller")
      Adapters._present(Adapters._nullable(SortEnum_ResponseAdapter)).toJson(writer,
          customScalarAdapters, value.bestseller)
    }
    if (value.created_at is Optional.Present) {
      writer.name("created_at")
      Adapters._present(Adapters._nullable(SortEnum_ResponseAdapter)).toJson(writer,
          customScalarAdapters, value.created_at)
    }
    if (value.name is Optional.Present) {
      writer.name("name")
      Adapters._present(Adapters._nullable(SortEnum_ResponseAdapter)).toJson(writer,
          customScalarAdapters, value.name)
    }
    if (value.position is Optional.Present) {
      writer.name("position")
      Adapters._present(Adapters._nullable(SortEnum_ResponseAdapter)).toJson(writer,
          customScalarAdapters, value.position)
    }
    if (value.price is Optional.Present) {
      writer.name("price")
      Adapters._present(Adapters._nullable(SortEnum_ResponseAdapter)).toJson(writer,
          customScalarAdapters, value.price)
    }
    if (value.publication_date is Optional.Present) {
      writer.name("publication_date")
      Adapters._present(Adapters._nullable(SortEnum_ResponseAdapter)).toJson(writer,
          customScalarAdapters, value.publication_date)
    }
    // If several sort keys are Present, all are written in the order they appear here. Any
    // precedence between them is decided by the receiver.
    if (value.relevance is Optional.Present) {
      writer.name("relevance")
      Adapters._present(Adapters._nullable(SortEnum_ResponseAdapter)).toJson(writer,
          customScalarAdapters, value.relevance)
    }
  }
}
