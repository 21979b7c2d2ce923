package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * Reads and writes one downloadable file entry. All three fields are required, so a missing key
 * fails the whole entry instead of producing a partial one.
 */
object `ProductDetailFragmentImpl_ResponseAdapter$Downloadable_file` : Adapter<ProductDetailFragment.Downloadable_file> {
  private val RESPONSE_NAMES: List<String> = listOf("uid", "name", "download_url")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment.Downloadable_file {
    var uid: String? = null
    var name: String? = null
    var download_url: String? = null
    while(true) {
      // selectName returns the position of the key in RESPONSE_NAMES, so branch 0 must stay "uid"
      // and 2 "download_url". Any other result ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> download_url = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Checked after the loop because keys may arrive in any order. An absent key throws here.
    if (uid == null) {
      throw missingField(reader, "uid")
    }
    if (name == null) {
      throw missingField(reader, "name")
    }
    if (download_url == null) {
      throw missingField(reader, "download_url")
    }
    return ProductDetailFragment.Downloadable_file(
      uid = uid,
      name = name,
      download_url = download_url
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductDetailFragment.Downloadable_file
  ) {
    // Writes only names and values. The obj() wrapper used by the parent opens and closes the JSON
    // object.
    writer.name("uid")
    StringAdapter.toJson(writer, customScalarAdapters, value.uid)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("download_url")
    StringAdapter.toJson(writer, customScalarAdapters, value.download_url)
  }
}
