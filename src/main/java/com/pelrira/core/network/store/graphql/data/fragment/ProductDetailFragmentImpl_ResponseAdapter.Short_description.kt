package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * Wraps the "html" string. The parent reads this object with nullable(), so the wrapper may be
 * null, but when it is present html must be too.
 */
object `ProductDetailFragmentImpl_ResponseAdapter$Short_description` : Adapter<ProductDetailFragment.Short_description> {
  private val RESPONSE_NAMES: List<String> = listOf("html")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment.Short_description {
    var html: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> html = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An object without "html" throws rather than producing an empty description.
    if (html == null) {
      throw missingField(reader, "html")
    }
    return ProductDetailFragment.Short_description(
      html = html
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductDetailFragment.Short_description
  ) {
    writer.name("html")
    StringAdapter.toJson(writer, customScalarAdapters, value.html)
  }
}
