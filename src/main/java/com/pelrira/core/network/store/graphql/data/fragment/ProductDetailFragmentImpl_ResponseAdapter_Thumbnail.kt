package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

public object `ProductDetailFragmentImpl_ResponseAdapter$Thumbnail` : Adapter<ProductDetailFragment.Thumbnail> {
  private val RESPONSE_NAMES: List<String> = listOf("cover_exists", "url")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment.Thumbnail {
    // Both fields are optional, so an absent key and an explicit JSON null both leave the value
    // null.
    var cover_exists: Boolean? = null
    var url: String? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> cover_exists = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        1 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Nothing is required here, so a Thumbnail is built even from an empty object.
    return ProductDetailFragment.Thumbnail(
        cover_exists = cover_exists,
        url = url
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ProductDetailFragment.Thumbnail,
  ) {
    // Both keys are always written, and null values come out as JSON null rather than being left
    // out.
    writer.name("cover_exists")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.cover_exists)
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
