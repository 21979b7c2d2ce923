package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

public object `ProductDetailFragmentImpl_ResponseAdapter$Reviews` : Adapter<ProductDetailFragment.Reviews> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment.Reviews {
    // This stays null until "items" is read, so an absent key can be told apart from an empty
    // list.
    var items: List<ProductDetailFragment.Item?>? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Each element may be JSON null, so the list can hold null entries, but the list itself
        // must be present.
        0 -> items = `ProductDetailFragmentImpl_ResponseAdapter$Item`.obj().nullable().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    return ProductDetailFragment.Reviews(
        items = items ?: missingField(reader, "items")
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ProductDetailFragment.Reviews,
  ) {
    writer.name("items")
    `ProductDetailFragmentImpl_ResponseAdapter$Item`.obj().nullable().list().toJson(writer, customScalarAdapters, value.items)
  }
}
