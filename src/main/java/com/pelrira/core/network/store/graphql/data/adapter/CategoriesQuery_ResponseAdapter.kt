/*
 * Maps the categories query's JSON response to its Kotlin model and back. Data holds an optional
 * Categories, which holds an optional list of Item and an optional Page_info. Item and Page_info
 * each read __typename, rewind their buffered object, and let CategoryFragment or PageInfoFragment
 * read it again. The let-chains only apply obj() and then nullable(), the same as chaining them
 * directly as the items lines do.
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
import com.pelrira.core.network.store.graphql.data.CategoriesQuery
import com.pelrira.core.network.store.graphql.data.fragment.CategoryFragment
import com.pelrira.core.network.store.graphql.data.fragment.CategoryFragmentImpl_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragment
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragmentImpl_ResponseAdapter

object CategoriesQuery_ResponseAdapter {
  object Data : Adapter<CategoriesQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "categories"
    )

    /**
     * Leaves categories null both when the field is absent and when it is JSON null, so a caller
     * must handle a null categories.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoriesQuery.Data {
      var _categories: CategoriesQuery.Categories? = null
      // The labelled loop ends on any selectName result other than 0. That is how the reader
      // leaves the object once no further listed field is found.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _categories = CategoriesQuery_ResponseAdapter.Categories.let { __adapter
            ->
            __adapter
                .obj()
          }.let { __adapter ->  __adapter
                .nullable()
          }.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return CategoriesQuery.Data(
        categories = _categories
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CategoriesQuery.Data
    ) {
      writer.name("categories")
      CategoriesQuery_ResponseAdapter.Categories.let { __adapter ->
          __adapter
            .obj()
        }.let { __adapter ->
          __adapter
            .nullable()
        }.toJson(writer, customScalarAdapters, value.categories)
    }
  }

  object Categories : Adapter<CategoriesQuery.Categories> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "items",
        "page_info"
    )

    /**
     * Both fields are optional. For example, {"items": [], "page_info": null} gives an empty items
     * list and a null page_info, and an object with neither field gives null for both.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoriesQuery.Categories {
      var _items: List<CategoriesQuery.Item>? = null
      var _page_info: CategoriesQuery.Page_info? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 ->
            _items =
              CategoriesQuery_ResponseAdapter.Item.obj(true).list().nullable().fromJson(reader, customScalarAdapters)
          1 ->
            _page_info =
              CategoriesQuery_ResponseAdapter.Page_info.let { __adapter
            ->
            __adapter
                .obj(true)
          }.let { __adapter ->  __adapter
                .nullable()
          }.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return CategoriesQuery.Categories(
        items = _items,
        page_info = _page_info
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CategoriesQuery.Categories
    ) {
      // The output order is items then page_info, matching RESPONSE_NAMES. Both names are written
      // even when their values are null.
      writer.name("items")
      CategoriesQuery_ResponseAdapter.Item.obj(true).list().nullable().toJson(writer, customScalarAdapters, value.items)
      writer.name("page_info")
      CategoriesQuery_ResponseAdapter.Page_info.let { __adapter ->
          __adapter
            .obj(true)
        }.let { __adapter ->
          __adapter
            .nullable()
        }.toJson(writer, customScalarAdapters, value.page_info)
    }
  }

  object Item : Adapter<CategoriesQuery.Item> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename"
    )

    /**
     * The first pass picks up only __typename. After rewind, the CategoryFragment adapter starts
     * again from the object's first field and builds the category data.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoriesQuery.Item {
      var __typename: String? = null

      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // The fragment reads its fields from the start of the same object
      reader.rewind()
      val fragment: CategoryFragment = CategoryFragmentImpl_ResponseAdapter.CategoryFragment.fromJson(reader, customScalarAdapters)
      // missingField throws when __typename never appeared, and this check happens after the
      // fragment has already been parsed.
      return CategoriesQuery.Item(
        __typename = __typename ?: missingField(reader, "__typename"),
        categoryFragment = fragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CategoriesQuery.Item
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields follow __typename inside the same object, since no new object is
      // opened here.
      CategoryFragmentImpl_ResponseAdapter.CategoryFragment.toJson(writer, customScalarAdapters, value.categoryFragment)
    }
  }

  object Page_info : Adapter<CategoriesQuery.Page_info> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename"
    )

    /**
     * Uses the same two-pass read as Item, with PageInfoFragment taking the second pass. A
     * page_info object lacking __typename throws.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoriesQuery.Page_info {
      var __typename: String? = null

      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // The fragment reads its fields from the start of the same object
      reader.rewind()
      val fragment: PageInfoFragment = PageInfoFragmentImpl_ResponseAdapter.PageInfoFragment.fromJson(reader, customScalarAdapters)
      return CategoriesQuery.Page_info(
        __typename = __typename ?: missingField(reader, "__typename"),
        pageInfoFragment = fragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CategoriesQuery.Page_info
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      PageInfoFragmentImpl_ResponseAdapter.PageInfoFragment.toJson(writer, customScalarAdapters, value.pageInfoFragment)
    }
  }
}
