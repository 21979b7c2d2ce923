package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.ProductsRecommendationQuery
import com.pelrira.core.network.store.graphql.data.fragment.`ProductShortFragmentImpl_ResponseAdapter$ProductShortFragment`

object `ProductsRecommendationQuery_ResponseAdapter$Item` : Adapter<ProductsRecommendationQuery.Item> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsRecommendationQuery.Item {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The reader is rewound so the product fragment adapter can parse this whole object, including
    // fields already passed.
    reader.rewind()
    val productShortFragment =
        `ProductShortFragmentImpl_ResponseAdapter$ProductShortFragment`.fromJson(reader, customScalarAdapters)
    // __typename must be present, and missingField throws when the response leaves it out.
    return ProductsRecommendationQuery.Item(
      __typename = __typename ?: missingField(reader, "__typename"),
      productShortFragment = productShortFragment
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductsRecommendationQuery.Item,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment fields are written flat next to __typename in the same object.
    `ProductShortFragmentImpl_ResponseAdapter$ProductShortFragment`.toJson(writer, customScalarAdapters,
        value.productShortFragment)
  }
}
