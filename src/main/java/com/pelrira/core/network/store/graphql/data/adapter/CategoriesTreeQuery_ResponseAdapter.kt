/*
 * Converts the categories tree query's JSON response to its Kotlin model and back. Data holds an
 * optional Categories, Categories holds an optional list of Item, and each Item holds an optional
 * list of Child. In a first pass, Item reads __typename and children while Child reads __typename
 * only. Each then rewinds and lets CategoryFragment read the same buffered object, so both must be
 * reached through obj(true).
 */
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
import com.pelrira.core.network.store.graphql.data.fragment.CategoryFragmentImpl_ResponseAdapter

object CategoriesTreeQuery_ResponseAdapter {
  object Data : Adapter<CategoriesTreeQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "categories"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CategoriesTreeQuery.Data {
      var categories: CategoriesTreeQuery.Categories? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // An absent or null categories field gives Data(categories = null), and nothing is
          // thrown at this level.
          0 -> categories =
              CategoriesTreeQuery_ResponseAdapter.Categories.obj().nullable()
              .fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return CategoriesTreeQuery.Data(
        categories = categories
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CategoriesTreeQuery.Data,
    ) {
      writer.name("categories")
      CategoriesTreeQuery_ResponseAdapter.Categories.obj().nullable().toJson(writer,
          customScalarAdapters, value.categories)
    }
  }

  object Categories : Adapter<CategoriesTreeQuery.Categories> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "items"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CategoriesTreeQuery.Categories {
      var items: List<CategoriesTreeQuery.Item>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Each item is buffered separately by obj(true) because Item.fromJson rewinds. A null
          // items array gives null, and an empty array gives an empty list.
          0 -> items =
              CategoriesTreeQuery_ResponseAdapter.Item.obj(true).list().nullable()
              .fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return CategoriesTreeQuery.Categories(
        items = items
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CategoriesTreeQuery.Categories,
    ) {
      writer.name("items")
      CategoriesTreeQuery_ResponseAdapter.Item.obj(true).list().nullable()
          .toJson(writer, customScalarAdapters, value.items)
    }
  }

  object Child : Adapter<CategoriesTreeQuery.Child> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    /**
     * Reads one child category: only __typename in the loop, then a rewind so CategoryFragment can
     * read the same buffered object from its first field.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CategoriesTreeQuery.Child {
      var __typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      reader.rewind()
      val categoryFragment =
          CategoryFragmentImpl_ResponseAdapter.CategoryFragment.fromJson(reader, customScalarAdapters)
      // The null check comes after the fragment pass, so missingField throws only once the
      // fragment has been read. Because missingField never returns, __typename can be passed on
      // below as non-null.
      if (__typename == null) {
        missingField(reader, "__typename")
      }
      return CategoriesTreeQuery.Child(
        __typename = __typename,
        categoryFragment = categoryFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CategoriesTreeQuery.Child,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      CategoryFragmentImpl_ResponseAdapter.CategoryFragment.toJson(writer, customScalarAdapters,
          value.categoryFragment)
    }
  }

  object Item : Adapter<CategoriesTreeQuery.Item> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
      "children"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CategoriesTreeQuery.Item {
      var __typename: String? = null
      var children: List<CategoriesTreeQuery.Child>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The loop keeps __typename and the children list. For example, "children": [] gives an
          // empty list, while "children": null or no children field gives null.
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> children =
              CategoriesTreeQuery_ResponseAdapter.Child.obj(true).list().nullable()
              .fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewinding lets CategoryFragment read the item from its first field, including fields this
      // loop already passed over. This needs the buffer created by obj(true) in Categories.
      reader.rewind()
      val categoryFragment =
          CategoryFragmentImpl_ResponseAdapter.CategoryFragment.fromJson(reader, customScalarAdapters)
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
      // Writes __typename, then children, then the fragment's fields into the same object. The
      // children name is written even when its value is null.
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("children")
      CategoriesTreeQuery_ResponseAdapter.Child.obj(true).list().nullable()
          .toJson(writer, customScalarAdapters, value.children)
      CategoryFragmentImpl_ResponseAdapter.CategoryFragment.toJson(writer, customScalarAdapters,
          value.categoryFragment)
    }
  }
}
