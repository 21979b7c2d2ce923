package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object Photo : Adapter<ProductDetailFragment.Photo> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "url"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment.Photo {
    var url: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // StringAdapter is non-nullable, so a JSON null here does not read as an absent value.
        0 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // url is required; a response without it throws instead of building a Photo.
    if (url == null) {
      missingField(reader, "url")
    }
    return ProductDetailFragment.Photo(
      url = url
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductDetailFragment.Photo
  ) {
    writer.name("url")
    StringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
