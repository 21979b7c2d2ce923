package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object OnBookProduct : Adapter<ProductDetailFragment.OnBookProduct> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "is_coming_soon",
    "downloadable_product_samples"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment.OnBookProduct {
    var is_coming_soon: Boolean? = null
    // Both the list and each element may be null, matching nullable().list().nullable() below.
    var downloadable_product_samples: List<ProductDetailFragment.Downloadable_product_sample?>? =
        null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> is_coming_soon = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        // The adapter chain reads inside out: each element may be null, the elements form a list,
        // and the whole list may be null.
        1 -> downloadable_product_samples =
            Downloadable_product_sample.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // No field is required here; a field absent from the response stays null rather than failing.
    return ProductDetailFragment.OnBookProduct(
      is_coming_soon = is_coming_soon,
      downloadable_product_samples = downloadable_product_samples
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductDetailFragment.OnBookProduct
  ) {
    writer.name("is_coming_soon")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.is_coming_soon)
    writer.name("downloadable_product_samples")
    // The chain must mirror the one in fromJson so that null elements and a null list are written
    // back as JSON null.
    Downloadable_product_sample.obj().nullable().list().nullable().toJson(writer, customScalarAdapters,
        value.downloadable_product_samples)
  }
}
