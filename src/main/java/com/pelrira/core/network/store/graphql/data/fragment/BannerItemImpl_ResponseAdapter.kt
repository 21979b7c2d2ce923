/*
 * Converts between JSON and BannerItem. fromJson pulls each recognised key of the current object
 * into a local and builds the result once the object is used up, while toJson writes all eight
 * keys back in a fixed order. Neither method opens or closes the object itself, so both run inside
 * an object that their caller has already begun. RESPONSE_NAMES links the two parts of fromJson,
 * because its positions are the numbers the when-branches test.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object BannerItemImpl_ResponseAdapter {
  object BannerItem : Adapter<com.pelrira.core.network.store.graphql.data.fragment.BannerItem> {
    /**
     * A key's position here is its branch number in fromJson, so a new key must go in at the index
     * its branch tests; toJson spells its names out itself and never reads this list.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "name",
      "url",
      "file",
      "path",
      "size",
      "type",
      "preview_type"
    )

    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.BannerItem {
      var id: String? = null
      var name: String? = null
      var url: String? = null
      var file: String? = null
      var path: String? = null
      var size: Int? = null
      var type: String? = null
      var preview_type: String? = null
      while (true) {
        // Keys are matched by name in any order, unknown keys are skipped, and -1 at the end of
        // the object reaches else and ends the loop; for size 3, extra 1, name "a" the calls
        // return 5, then 1, then -1.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> file = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> path = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // Read with the nullable Int adapter, so a JSON null for size leaves it null instead of
          // failing.
          5 -> size = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          6 -> type = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          7 -> preview_type = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // No field is required, so an empty object builds a com.pelrira.core.network.store.graphql.data.fragment.BannerItem with all fields null.
      return com.pelrira.core.network.store.graphql.data.fragment.BannerItem(
        id = id,
        name = name,
        url = url,
        file = file,
        path = path,
        size = size,
        type = type,
        preview_type = preview_type
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.BannerItem,
    ) {
      // Every key is written, with absent values as JSON null, so the output always carries all
      // eight names even when the parsed input lacked some.
      writer.name("id")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
      writer.name("file")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.file)
      writer.name("path")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.path)
      writer.name("size")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.size)
      writer.name("type")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.type)
      writer.name("preview_type")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.preview_type)
    }
  }
}
