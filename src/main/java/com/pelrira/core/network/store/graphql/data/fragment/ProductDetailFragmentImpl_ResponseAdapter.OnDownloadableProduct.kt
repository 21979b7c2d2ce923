package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object OnDownloadableProduct : Adapter<ProductDetailFragment.OnDownloadableProduct> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "downloadable_product_samples"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment.OnDownloadableProduct {
    // Elements use Downloadable_product_sample1, a separate type from the one in OnBookProduct,
    // though the field name is the same.
    var downloadable_product_samples: List<ProductDetailFragment.Downloadable_product_sample1?>? =
        null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> downloadable_product_samples =
            Downloadable_product_sample1.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An absent field yields null without any missingField check.
    return ProductDetailFragment.OnDownloadableProduct(
      downloadable_product_samples = downloadable_product_samples
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductDetailFragment.OnDownloadableProduct
  ) {
    writer.name("downloadable_product_samples")
    Downloadable_product_sample1.obj().nullable().list().nullable().toJson(writer, customScalarAdapters,
        value.downloadable_product_samples)
  }
}
