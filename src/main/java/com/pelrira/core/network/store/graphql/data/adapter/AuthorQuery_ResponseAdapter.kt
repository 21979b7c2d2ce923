/*
 * Converts the JSON response of AuthorQuery into its nested data classes and back. Data holds an
 * optional author, and Author holds a required books object; the books items list, page_info and
 * sort_fields are each handled by their own adapter. Author, Item, Page_info and Sort_fields read
 * JSON in two passes. They first scan for the fields they declare, then rewind to the start of
 * their object so a fragment adapter can read the same object again. That is why their parents
 * pass them through obj(true), which buffers the object so the rewind works. toJson writes the
 * fields in the declared order and adds each fragment's fields to the same object.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.AuthorQuery
import com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragmentImpl_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragmentImpl_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragmentImpl_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.fragment.SortFieldsFragmentImpl_ResponseAdapter

object AuthorQuery_ResponseAdapter {
  object Data : Adapter<AuthorQuery.Data> {
    /**
     * selectName returns an index into this list, so the branches of the when must keep the same
     * order as these names.
     */
    private val RESPONSE_NAMES: List<String> = listOf("author")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AuthorQuery.Data {
      var author: AuthorQuery.Author? = null
      // selectName gives the position of the next known field name; any other result, such as
      // reaching the end of the object, ends the loop.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the author object because Author.fromJson rewinds it; nullable()
          // lets a JSON null leave author as null.
          0 -> author = Author.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A response with no author key also gives a null author instead of an error.
      return AuthorQuery.Data(
        author = author
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AuthorQuery.Data) {
      writer.name("author")
      Author.obj(true).nullable().toJson(writer, customScalarAdapters, value.author)
    }
  }

  object Author : Adapter<AuthorQuery.Author> {
    /**
     * The loop fills only __typename and books; the fragment's fields are read in the second pass
     * after the rewind.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename", "books")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AuthorQuery.Author {
      var __typename: String? = null
      var books: AuthorQuery.Books? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          // obj(false) is enough here because Books never rewinds its object.
          1 -> books = Books.obj(false).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // the fragment reads its fields from the start of the same object
      reader.rewind()
      // Runs on the rewound reader, so the fragment sees every field of the author object,
      // including those the loop above passed over.
      val authorDetailFragment = AuthorDetailFragmentImpl_ResponseAdapter.AuthorDetailFragment.fromJson(reader, customScalarAdapters)

      // missingField throws if __typename or books was never set, so a returned Author always has
      // both.
      return AuthorQuery.Author(
        __typename = __typename ?: missingField(reader, "__typename"),
        books = books ?: missingField(reader, "books"),
        authorDetailFragment = authorDetailFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AuthorQuery.Author) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("books")
      Books.obj(false).toJson(writer, customScalarAdapters, value.books)
      // No new object is opened here: the fragment writes its fields into the object the caller
      // began, next to __typename and books.
      AuthorDetailFragmentImpl_ResponseAdapter.AuthorDetailFragment.toJson(writer, customScalarAdapters, value.authorDetailFragment)
    }
  }

  object Books : Adapter<AuthorQuery.Books> {
    private val RESPONSE_NAMES: List<String> = listOf("items", "page_info", "total_count", "sort_fields")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AuthorQuery.Books {
      var items: List<AuthorQuery.Item>? = null
      var page_info: AuthorQuery.Page_info? = null
      var total_count: Int? = null
      var sort_fields: AuthorQuery.Sort_fields? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // items is a nullable list of non-null objects, and each element is buffered because
          // Item rewinds. For example, a JSON null gives items = null, while [] gives an empty
          // list.
          0 -> items = Item.obj(true).list().nullable().fromJson(reader, customScalarAdapters)
          1 -> page_info = Page_info.obj(true).fromJson(reader, customScalarAdapters)
          2 -> total_count = IntAdapter.fromJson(reader, customScalarAdapters)
          3 -> sort_fields = Sort_fields.obj(true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Only items may stay null; a missing page_info, total_count or sort_fields throws through
      // missingField.
      return AuthorQuery.Books(
        items = items,
        page_info = page_info ?: missingField(reader, "page_info"),
        total_count = total_count ?: missingField(reader, "total_count"),
        sort_fields = sort_fields ?: missingField(reader, "sort_fields")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AuthorQuery.Books) {
      writer.name("items")
      Item.obj(true).list().nullable().toJson(writer, customScalarAdapters, value.items)
      writer.name("page_info")
      Page_info.obj(true).toJson(writer, customScalarAdapters, value.page_info)
      writer.name("total_count")
      IntAdapter.toJson(writer, customScalarAdapters, value.total_count)
      writer.name("sort_fields")
      Sort_fields.obj(true).toJson(writer, customScalarAdapters, value.sort_fields)
    }
  }

  object Item : Adapter<AuthorQuery.Item> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AuthorQuery.Item {
      var __typename: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // the fragment reads its fields from the start of the same object
      reader.rewind()
      // The rewound reader lets the product fragment read the whole item object, not only the
      // __typename picked up above.
      val productShortFragment = ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)

      return AuthorQuery.Item(
        __typename = __typename ?: missingField(reader, "__typename"),
        productShortFragment = productShortFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AuthorQuery.Item) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer, customScalarAdapters, value.productShortFragment)
    }
  }

  object Page_info : Adapter<AuthorQuery.Page_info> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AuthorQuery.Page_info {
      var __typename: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // the fragment reads its fields from the start of the same object
      reader.rewind()
      val pageInfoFragment = PageInfoFragmentImpl_ResponseAdapter.PageInfoFragment.fromJson(reader, customScalarAdapters)

      return AuthorQuery.Page_info(
        __typename = __typename ?: missingField(reader, "__typename"),
        pageInfoFragment = pageInfoFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AuthorQuery.Page_info) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      PageInfoFragmentImpl_ResponseAdapter.PageInfoFragment.toJson(writer, customScalarAdapters, value.pageInfoFragment)
    }
  }

  /**
   * Same two-pass pattern as Item and Page_info; only the fragment adapter differs.
   */
  object Sort_fields : Adapter<AuthorQuery.Sort_fields> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AuthorQuery.Sort_fields {
      var __typename: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // the fragment reads its fields from the start of the same object
      reader.rewind()
      val sortFieldsFragment = SortFieldsFragmentImpl_ResponseAdapter.SortFieldsFragment.fromJson(reader, customScalarAdapters)

      return AuthorQuery.Sort_fields(
        __typename = __typename ?: missingField(reader, "__typename"),
        sortFieldsFragment = sortFieldsFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AuthorQuery.Sort_fields) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      SortFieldsFragmentImpl_ResponseAdapter.SortFieldsFragment.toJson(writer, customScalarAdapters, value.sortFieldsFragment)
    }
  }
}
