package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object `ProductShortFragmentImpl_ResponseAdapter$Author` : Adapter<ProductShortFragment.Author> {
  /**
   * Indexes 0..4 in the branches below follow this order, so reordering the list means renumbering
   * the branches.
   */
  private val RESPONSE_NAMES: List<String> = listOf("id", "uid", "full_name", "url_key", "photo")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductShortFragment.Author {
    var id: Int? = null
    var uid: String? = null
    var full_name: String? = null
    var url_key: String? = null
    var photo: ProductShortFragment.Photo? = null

    while (true) {
      // Each branch reads exactly one value, which moves the reader past it. A later duplicate key
      // overwrites an earlier one.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = IntAdapter.fromJson(reader, customScalarAdapters)
        1 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> full_name = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> url_key = StringAdapter.fromJson(reader, customScalarAdapters)
        // Photo is the only optional field. It goes through obj() for the nested object and
        // nullable() so that a JSON null is accepted.
        4 -> photo = `ProductShortFragmentImpl_ResponseAdapter$Photo`.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Id, uid, full_name and url_key are required. If any one is absent, missingField throws
    // instead of building a partial Author.
    return ProductShortFragment.Author(
    id = id ?: missingField(reader, "id"),
    uid = uid ?: missingField(reader, "uid"),
    full_name = full_name ?: missingField(reader, "full_name"),
    url_key = url_key ?: missingField(reader, "url_key"),
    photo = photo
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductShortFragment.Author
  ) {
    writer.name("id")
    IntAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("uid")
    StringAdapter.toJson(writer, customScalarAdapters, value.uid)
    writer.name("full_name")
    StringAdapter.toJson(writer, customScalarAdapters, value.full_name)
    writer.name("url_key")
    StringAdapter.toJson(writer, customScalarAdapters, value.url_key)
    writer.name("photo")
    // The photo is written with the same obj().nullable() wrapping used when reading, so a null
    // photo is written as JSON null.
    `ProductShortFragmentImpl_ResponseAdapter$Photo`.obj().nullable().toJson(writer, customScalarAdapters, value.photo)
  }
}
