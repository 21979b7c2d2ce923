package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * Holds the list of box items. The "items" array itself is required, but each entry in it may be
 * null.
 */
object `ProductDetailFragmentImpl_ResponseAdapter$Included_in_the_box` : Adapter<ProductDetailFragment.Included_in_the_box> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment.Included_in_the_box {
    var items: List<ProductDetailFragment.Item1?>? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Read from the inside out: obj() reads each item object, nullable() allows a null entry,
        // and list() reads the array. There is no outer nullable(), so a null array fails.
        0 -> items = `ProductDetailFragmentImpl_ResponseAdapter$Item1`.obj().nullable().list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    if (items == null) {
      throw missingField(reader, "items")
    }
    return ProductDetailFragment.Included_in_the_box(
      items = items
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductDetailFragment.Included_in_the_box
  ) {
    writer.name("items")
    `ProductDetailFragmentImpl_ResponseAdapter$Item1`.obj().nullable().list().toJson(writer, customScalarAdapters,
        value.items)
  }
}
