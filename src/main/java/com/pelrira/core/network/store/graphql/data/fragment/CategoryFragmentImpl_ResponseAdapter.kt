/*
 * Converts a category fragment's JSON object into a CategoryFragment value and back. fromJson
 * takes the object's fields one name at a time and matches each against RESPONSE_NAMES by index.
 * It stores each value in a local variable and builds the value once the loop stops. toJson writes
 * the same seven fields in the same fixed order. Neither method opens or closes the JSON object,
 * so the caller must place the reader or writer inside it.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object CategoryFragmentImpl_ResponseAdapter {
  object CategoryFragment :
      Adapter<com.pelrira.core.network.store.graphql.data.fragment.CategoryFragment> {
    /**
     * Positions in this list are the indexes that selectName returns and that the when branches in
     * fromJson match, so reordering or inserting a name means renumbering those branches.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "id",
        "uid",
        "name",
        "level",
        "children_count",
        "display_mode",
        "base_type"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) :
        com.pelrira.core.network.store.graphql.data.fragment.CategoryFragment {
      // Every field starts as null, so a name absent from the JSON leaves its field null; if a
      // name appears twice, the later value overwrites the earlier one.
      var _id: Int? = null
      var _uid: String? = null
      var _name: String? = null
      var _level: Int? = null
      var _children_count: String? = null
      var _display_mode: String? = null
      var _base_type: String? = null
      // The loop ends when selectName returns a value outside 0..6, which the else branch turns
      // into a break.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // StringAdapter is the only non-nullable adapter here, so uid is the one field whose
          // JSON value cannot be null.
          1 -> _uid = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _level = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          4 -> _children_count = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          5 -> _display_mode = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          6 -> _base_type = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CategoryFragment(
        id = _id,
        uid = _uid ?: missingField(reader, "uid"),
        name = _name,
        level = _level,
        children_count = _children_count,
        display_mode = _display_mode,
        base_type = _base_type
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.CategoryFragment
    ) {
      writer.name("id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("uid")
      StringAdapter.toJson(writer, customScalarAdapters, value.uid)
      writer.name("name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("level")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.level)
      writer.name("children_count")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.children_count)
      writer.name("display_mode")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.display_mode)
      writer.name("base_type")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.base_type)
    }
  }
}
