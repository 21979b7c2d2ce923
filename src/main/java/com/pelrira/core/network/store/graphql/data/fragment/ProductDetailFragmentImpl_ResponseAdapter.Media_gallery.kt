package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object `ProductDetailFragmentImpl_ResponseAdapter$Media_gallery` : Adapter<ProductDetailFragment.Media_gallery> {
  /**
   * The branch indexes in fromJson follow this order.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "url",
    "disabled"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductDetailFragment.Media_gallery {
    var _url: String? = null
    // disabled stays null when the key is absent or null, which is distinct from false.
    var _disabled: Boolean? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _disabled = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Neither field is required, so an empty object yields url and disabled both null.
    return ProductDetailFragment.Media_gallery(
      url = _url,
      disabled = _disabled
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductDetailFragment.Media_gallery) {
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
    writer.name("disabled")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.disabled)
  }
}
