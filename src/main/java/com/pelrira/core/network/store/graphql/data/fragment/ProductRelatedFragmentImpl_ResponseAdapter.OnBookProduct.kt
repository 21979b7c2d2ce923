package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * Reads and writes the book product fields. Both are optional, so an absent or null key leaves the
 * property null instead of failing.
 */
object `ProductRelatedFragmentImpl_ResponseAdapter$OnBookProduct` : Adapter<ProductRelatedFragment.OnBookProduct> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.OnBookProduct {
    var _is_coming_soon: Boolean? = null
    var _downloadable_product_samples: List<ProductRelatedFragment.Downloadable_product_sample?>? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _is_coming_soon = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        // Adapters are wrapped from the inside out: each sample object may be null, the list holds
        // nullable samples, and the list itself may be null. For example, [null, {...}] gives a
        // two-element list whose first entry is null.
        1 -> _downloadable_product_samples =
            `ProductRelatedFragmentImpl_ResponseAdapter$Downloadable_product_sample`.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    return ProductRelatedFragment.OnBookProduct(
      is_coming_soon = _is_coming_soon,
      downloadable_product_samples = _downloadable_product_samples
    )
  }

  /**
   * The same wrapped adapter chain used for reading is used for writing, so null samples and a
   * null list are written back as JSON null.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.OnBookProduct) {
    writer.name("is_coming_soon")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.is_coming_soon)
    writer.name("downloadable_product_samples")
    `ProductRelatedFragmentImpl_ResponseAdapter$Downloadable_product_sample`.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.downloadable_product_samples)
  }

  private val RESPONSE_NAMES = listOf(
    "is_coming_soon",
    "downloadable_product_samples"
  )
}
