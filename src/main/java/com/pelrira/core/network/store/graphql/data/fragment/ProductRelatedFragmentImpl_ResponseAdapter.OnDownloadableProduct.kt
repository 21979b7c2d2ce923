package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * Reads and writes the samples list for a downloadable product. This uses the
 * Downloadable_product_sample1 adapter, not the one used for book products.
 */
object `ProductRelatedFragmentImpl_ResponseAdapter$OnDownloadableProduct` : Adapter<ProductRelatedFragment.OnDownloadableProduct> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.OnDownloadableProduct {
    var _downloadable_product_samples: List<ProductRelatedFragment.Downloadable_product_sample1?>? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The list and each sample in it may be null. An empty JSON array gives an empty list, not
        // null.
        0 -> _downloadable_product_samples =
            `ProductRelatedFragmentImpl_ResponseAdapter$Downloadable_product_sample1`.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // No field is required, so a response without the key produces an object whose samples are
    // null.
    return ProductRelatedFragment.OnDownloadableProduct(
      downloadable_product_samples = _downloadable_product_samples
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.OnDownloadableProduct) {
    writer.name("downloadable_product_samples")
    `ProductRelatedFragmentImpl_ResponseAdapter$Downloadable_product_sample1`.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.downloadable_product_samples)
  }

  private val RESPONSE_NAMES = listOf(
    "downloadable_product_samples"
  )
}
