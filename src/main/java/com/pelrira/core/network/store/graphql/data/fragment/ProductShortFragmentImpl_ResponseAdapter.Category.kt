package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object `ProductShortFragmentImpl_ResponseAdapter$Category` : Adapter<ProductShortFragment.Category> {
  /**
   * Index 0 maps to uid, which is the only required field. Name and meta_title may be absent or
   * null.
   */
  private val RESPONSE_NAMES: List<String> = listOf("uid", "name", "meta_title")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductShortFragment.Category {
    var uid: String? = null
    var name: String? = null
    var meta_title: String? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // StringAdapter rejects a JSON null here, unlike the NullableStringAdapter used for the
        // other two fields.
        0 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> meta_title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ProductShortFragment.Category(
    uid = uid ?: missingField(reader, "uid"),
    name = name,
    meta_title = meta_title
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductShortFragment.Category
  ) {
    writer.name("uid")
    StringAdapter.toJson(writer, customScalarAdapters, value.uid)
    writer.name("name")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("meta_title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.meta_title)
  }
}
