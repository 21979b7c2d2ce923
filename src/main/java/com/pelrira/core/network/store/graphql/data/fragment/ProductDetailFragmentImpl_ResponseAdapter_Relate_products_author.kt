package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

public object `ProductDetailFragmentImpl_ResponseAdapter$Relate_products_author` : Adapter<ProductDetailFragment.Relate_products_author> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment.Relate_products_author {
    var __typename: String? = null

    while (true) {
      // Only "__typename" is matched here; any other key ends the loop, and the fragment adapter
      // below reads the rest of the object.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Read the same object again for the embedded fragment
    reader.rewind()
    // This must follow the rewind, because the fragment adapter needs to see the object from its
    // first field.
    val productRelatedFragment = `ProductRelatedFragmentImpl_ResponseAdapter$ProductRelatedFragment`.fromJson(reader, customScalarAdapters)

    return ProductDetailFragment.Relate_products_author(
        __typename = __typename ?: missingField(reader, "__typename"),
        productRelatedFragment = productRelatedFragment
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ProductDetailFragment.Relate_products_author,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment's fields are written into the same open object after "__typename", not as a
    // nested object.
    `ProductRelatedFragmentImpl_ResponseAdapter$ProductRelatedFragment`.toJson(writer, customScalarAdapters, value.productRelatedFragment)
  }
}
