/*
 * Converts the JSON response of OtherAuthorBooksQuery to and from its Kotlin model, with one
 * Apollo Adapter per nested object. Data reads productDetails, which holds product, whose authors
 * list holds Author objects; each Author has books, whose items list holds Item entries that carry
 * __typename plus a ProductShortFragment parsed from the same JSON object. Each fromJson reads the
 * keys of its object in whatever order they arrive and keeps only the names in RESPONSE_NAMES,
 * while each toJson writes them back in a fixed order. The customScalarAdapters argument is passed
 * down unchanged to every nested adapter.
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
import com.pelrira.core.network.store.graphql.data.OtherAuthorBooksQuery
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragmentImpl_ResponseAdapter

object OtherAuthorBooksQuery_ResponseAdapter {
  object Data : Adapter<OtherAuthorBooksQuery.Data> {
      /**
       * Names this adapter picks out of its object; selectName returns an index into this list, so
       * the when branches below must follow its order.
       */
      private val RESPONSE_NAMES = listOf("productDetails")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OtherAuthorBooksQuery.Data {
        var _productDetails: OtherAuthorBooksQuery.ProductDetails? = null
        // The loop ends when selectName gives no index from the list; if productDetails appears
        // twice, the later value overwrites the earlier one.
        while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            // obj() handles the braces of the nested object and nullable() lets a JSON null
            // through, so {"productDetails": null} yields Data(productDetails = null), as does an
            // absent key.
            0 -> _productDetails = OtherAuthorBooksQuery_ResponseAdapter.ProductDetails.obj().nullable().fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        return OtherAuthorBooksQuery.Data(
          productDetails = _productDetails
        )
      }

      /**
       * Always writes the productDetails key, as JSON null when the value is null, so the output
       * has the key even where the input lacked it.
       */
      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: OtherAuthorBooksQuery.Data
      ) {
          writer.name("productDetails")
          OtherAuthorBooksQuery_ResponseAdapter.ProductDetails.obj().nullable().toJson(writer, customScalarAdapters, value.productDetails)
      }
  }

  object Author : Adapter<OtherAuthorBooksQuery.Author> {
      private val RESPONSE_NAMES = listOf("books")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OtherAuthorBooksQuery.Author {
        var _books: OtherAuthorBooksQuery.Books? = null
        while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            // There is no nullable() here, so books must be a JSON object; an absent key leaves
            // _books null and missingField below fails the whole parse.
            0 -> _books = OtherAuthorBooksQuery_ResponseAdapter.Books.obj().fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        return OtherAuthorBooksQuery.Author(
          books = _books ?: missingField(reader, "books")
        )
      }

      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: OtherAuthorBooksQuery.Author
      ) {
          writer.name("books")
          OtherAuthorBooksQuery_ResponseAdapter.Books.obj().toJson(writer, customScalarAdapters, value.books)
      }
  }

  object Books : Adapter<OtherAuthorBooksQuery.Books> {
      private val RESPONSE_NAMES = listOf("items")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OtherAuthorBooksQuery.Books {
        var _items: List<OtherAuthorBooksQuery.Item?>? = null
        while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            // obj(true) buffers each item object so Item.fromJson can rewind over it; the inner
            // nullable() allows null entries and the outer one a null list, so "items": [{...},
            // null] gives a two-element list whose second entry is null.
            0 -> _items = OtherAuthorBooksQuery_ResponseAdapter.Item.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        return OtherAuthorBooksQuery.Books(
          items = _items
        )
      }

      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: OtherAuthorBooksQuery.Books
      ) {
          writer.name("items")
          OtherAuthorBooksQuery_ResponseAdapter.Item.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.items)
      }
  }

  object Item : Adapter<OtherAuthorBooksQuery.Item> {
      private val RESPONSE_NAMES = listOf("__typename")

      /**
       * Reads the object twice: this loop first takes only __typename and skips other keys, then
       * the reader is rewound and the fragment adapter reads the same object again. The rewind
       * works only because Books wraps this adapter with obj(true).
       */
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OtherAuthorBooksQuery.Item {
        var _typename: String? = null
        while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        // The fragment reads its fields from the same object, so start it over
        reader.rewind()
        val productShortFragment = ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)

        // The fragment is parsed before this null check runs, so a fragment error is raised ahead
        // of a missing __typename.
        return OtherAuthorBooksQuery.Item(
          __typename = _typename ?: missingField(reader, "__typename"),
          productShortFragment = productShortFragment
        )
      }

      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: OtherAuthorBooksQuery.Item
      ) {
          writer.name("__typename")
          StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

          // No name is written before the fragment, so its fields go directly into the same object
          // as __typename.
          ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer, customScalarAdapters, value.productShortFragment)
      }
  }

  object Product : Adapter<OtherAuthorBooksQuery.Product> {
      private val RESPONSE_NAMES = listOf("authors")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OtherAuthorBooksQuery.Product {
        var _authors: List<OtherAuthorBooksQuery.Author?>? = null
        while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            // As with items in Books, both the authors list and each entry may be null; entries
            // use plain obj() because Author never rewinds.
            0 -> _authors = OtherAuthorBooksQuery_ResponseAdapter.Author.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        return OtherAuthorBooksQuery.Product(
          authors = _authors
        )
      }

      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: OtherAuthorBooksQuery.Product
      ) {
          writer.name("authors")
          OtherAuthorBooksQuery_ResponseAdapter.Author.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.authors)
      }
  }

  object ProductDetails : Adapter<OtherAuthorBooksQuery.ProductDetails> {
      private val RESPONSE_NAMES = listOf("product")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OtherAuthorBooksQuery.ProductDetails {
        var _product: OtherAuthorBooksQuery.Product? = null
        while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> _product = OtherAuthorBooksQuery_ResponseAdapter.Product.obj().nullable().fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        return OtherAuthorBooksQuery.ProductDetails(
          product = _product
        )
      }

      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: OtherAuthorBooksQuery.ProductDetails
      ) {
          writer.name("product")
          OtherAuthorBooksQuery_ResponseAdapter.Product.obj().nullable().toJson(writer, customScalarAdapters, value.product)
      }
  }
}
