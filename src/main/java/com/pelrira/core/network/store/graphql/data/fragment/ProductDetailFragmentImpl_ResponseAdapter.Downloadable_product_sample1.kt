package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object `ProductDetailFragmentImpl_ResponseAdapter$Downloadable_product_sample1` : Adapter<ProductDetailFragment.Downloadable_product_sample1> {
  /**
   * The order of this list is the contract with fromJson: selectName returns an index into it, so
   * reordering or inserting a name shifts every branch below.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "id",
    "title",
    "sample_url",
    "format"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductDetailFragment.Downloadable_product_sample1 {
    var _id: Int? = null
    var _title: String? = null
    var _sample_url: String? = null
    var _format: String? = null
    while (true) {
      // selectName returns -1 for a name not in the list, which also ends this loop. Any field is
      // left null if it is absent, so the result can be all nulls.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        1 -> _title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _sample_url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> _format = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ProductDetailFragment.Downloadable_product_sample1(
      id = _id,
      title = _title,
      sample_url = _sample_url,
      format = _format
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductDetailFragment.Downloadable_product_sample1) {
    // Writes every key, including ones whose value is null, so an absent field read in comes back
    // out as an explicit null.
    writer.name("id")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("sample_url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.sample_url)
    writer.name("format")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.format)
  }
}
