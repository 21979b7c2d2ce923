package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.ProductsQuery
import com.pelrira.core.network.store.graphql.data.fragment.`ProductShortFragmentImpl_ResponseAdapter$ProductShortFragment`

object `ProductsQuery_ResponseAdapter$Item` : Adapter<ProductsQuery.Item> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsQuery.Item {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment adapter reads the same object again from its start, so the reader is rewound
    // after __typename has been taken.
    reader.rewind()
    val productShortFragment =
        `ProductShortFragmentImpl_ResponseAdapter$ProductShortFragment`.fromJson(reader, customScalarAdapters)
    // An absent __typename fails through missingField, while the fragment fields stay with the
    // fragment adapter.
    return ProductsQuery.Item(
      __typename = __typename ?: missingField(reader, "__typename"),
      productShortFragment = productShortFragment
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductsQuery.Item) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment fields are written into the same JSON object right after __typename, with no
    // nested key.
    `ProductShortFragmentImpl_ResponseAdapter$ProductShortFragment`.toJson(writer, customScalarAdapters,
        value.productShortFragment)
  }
}
