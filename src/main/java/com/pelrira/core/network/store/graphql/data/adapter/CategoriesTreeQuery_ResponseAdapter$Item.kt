package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.CategoriesTreeQuery
import com.pelrira.core.network.store.graphql.data.fragment.`CategoryFragmentImpl_ResponseAdapter$CategoryFragment`

/**
 * Item is the top level of the tree, and its children are Child objects, which carry no children
 * field, so the read depth stops at two levels.
 */
object `CategoriesTreeQuery_ResponseAdapter$Item` : Adapter<CategoriesTreeQuery.Item> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "__typename",
    "children"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CategoriesTreeQuery.Item {
    var __typename: String? = null
    var children: List<CategoriesTreeQuery.Child?>? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> children =
            `CategoriesTreeQuery_ResponseAdapter$Child`.obj(true).nullable().list().nullable()
            .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Rewinding lets the fragment adapter read the whole object again, including keys the loop
    // above skipped.
    reader.rewind()
    // The fragment is parsed from the same object as __typename and children, so it sits flat
    // beside them and not under a key of its own.
    val categoryFragment =
        `CategoryFragmentImpl_ResponseAdapter$CategoryFragment`.fromJson(reader, customScalarAdapters)
    // __typename must be present, while children may be absent or null and stays null.
    if (__typename == null) {
      missingField(reader, "__typename")
    }
    return CategoriesTreeQuery.Item(
      __typename = __typename,
      children = children,
      categoryFragment = categoryFragment
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CategoriesTreeQuery.Item,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("children")
    `CategoriesTreeQuery_ResponseAdapter$Child`.obj(true).nullable().list().nullable()
        .toJson(writer, customScalarAdapters, value.children)
    // The fragment fields are written straight into the Item object after children, in the flat
    // shape that fromJson reads back.
    `CategoryFragmentImpl_ResponseAdapter$CategoryFragment`.toJson(writer, customScalarAdapters,
        value.categoryFragment)
  }
}
