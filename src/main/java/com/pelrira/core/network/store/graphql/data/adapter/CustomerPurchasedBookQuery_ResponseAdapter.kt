/*
 * Converts the JSON response of the purchased-books query to and from the
 * CustomerPurchasedBookQuery model types, with one adapter object per nesting level. Data reads
 * the customerPurchasedBooks object, which reads an items list. Each entry in that list holds a
 * Product and a list of Downloadable_link objects. Nested adapters are reached through obj(),
 * which opens and closes the JSON object around the adapter's own field loop, so each fromJson and
 * toJson handles only the fields inside. A required field missing from the response makes the read
 * fail through missingField, while nullable fields are simply left null.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.CustomerPurchasedBookQuery

object CustomerPurchasedBookQuery_ResponseAdapter {
  object Data : com.apollographql.apollo.api.Adapter<CustomerPurchasedBookQuery.Data> {
      /**
       * A name's position in this list is the index selectName returns, so the when branches must
       * keep the same order as the names.
       */
      private val RESPONSE_NAMES = listOf("customerPurchasedBooks")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
          CustomerPurchasedBookQuery.Data {
          var _customerPurchasedBooks: CustomerPurchasedBookQuery.CustomerPurchasedBooks? = null
          // Fields are read in any order until selectName returns an index that no branch matches,
          // which ends the object; a repeated name overwrites the earlier value.
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> _customerPurchasedBooks = CustomerPurchasedBooks.obj().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          // customerPurchasedBooks is required: if the loop ended without it, missingField fails
          // the read instead of building Data.
          return CustomerPurchasedBookQuery.Data(_customerPurchasedBooks ?: missingField(reader, "customerPurchasedBooks"))
      }

      override fun toJson(
          writer: JsonWriter,
          customScalarAdapters: CustomScalarAdapters,
          value: CustomerPurchasedBookQuery.Data
      ) {
          // Only the name and value are written here; the surrounding braces come from the obj()
          // wrapper used by the caller of this adapter.
          writer.name("customerPurchasedBooks")
          CustomerPurchasedBooks.obj().toJson(writer, customScalarAdapters, value.customerPurchasedBooks)
      }
  }

  object CustomerPurchasedBooks : com.apollographql.apollo.api.Adapter<CustomerPurchasedBookQuery.CustomerPurchasedBooks> {
      private val RESPONSE_NAMES = listOf("items")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
          CustomerPurchasedBookQuery.CustomerPurchasedBooks {
          var _items: List<CustomerPurchasedBookQuery.Item?>? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // The inner nullable allows null entries and the outer one allows a null list,
                  // so for example [null, {...}] gives a two-element list whose first element is
                  // null.
                  0 -> _items = Item.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          // items is optional, so an absent or null items field yields null rather than a failure.
          return CustomerPurchasedBookQuery.CustomerPurchasedBooks(_items)
      }

      override fun toJson(
          writer: JsonWriter,
          customScalarAdapters: CustomScalarAdapters,
          value: CustomerPurchasedBookQuery.CustomerPurchasedBooks
      ) {
          writer.name("items")
          Item.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.items)
      }
  }

  object Downloadable_link : com.apollographql.apollo.api.Adapter<CustomerPurchasedBookQuery.Downloadable_link> {
      private val RESPONSE_NAMES = listOf("link_id", "link", "link_title", "format")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
          CustomerPurchasedBookQuery.Downloadable_link {
          var _link_id: String? = null
          var _link: String? = null
          var _link_title: String? = null
          var _format: String? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // link_id, link and link_title use the non-null StringAdapter and are checked
                  // after the loop; format may be null.
                  0 -> _link_id = StringAdapter.fromJson(reader, customScalarAdapters)
                  1 -> _link = StringAdapter.fromJson(reader, customScalarAdapters)
                  2 -> _link_title = StringAdapter.fromJson(reader, customScalarAdapters)
                  3 -> _format = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          // When several required fields are missing, the first one in the order link_id, link,
          // link_title is the one reported.
          return CustomerPurchasedBookQuery.Downloadable_link(_link_id ?: missingField(reader, "link_id"),
              _link ?: missingField(reader, "link"), _link_title ?:
              missingField(reader, "link_title"), _format)
      }

      override fun toJson(
          writer: JsonWriter,
          customScalarAdapters: CustomScalarAdapters,
          value: CustomerPurchasedBookQuery.Downloadable_link
      ) {
          writer.name("link_id")
          StringAdapter.toJson(writer, customScalarAdapters, value.link_id)
          writer.name("link")
          StringAdapter.toJson(writer, customScalarAdapters, value.link)
          writer.name("link_title")
          StringAdapter.toJson(writer, customScalarAdapters, value.link_title)
          writer.name("format")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.format)
      }
  }

  object Item : com.apollographql.apollo.api.Adapter<CustomerPurchasedBookQuery.Item> {
      private val RESPONSE_NAMES = listOf("product", "downloadable_links")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
          CustomerPurchasedBookQuery.Item {
          var _product: CustomerPurchasedBookQuery.Product? = null
          var _downloadable_links: List<CustomerPurchasedBookQuery.Downloadable_link?>? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> _product = Product.obj().fromJson(reader, customScalarAdapters)
                  // Same two-level nullability as items: the links list may be null, and so may
                  // each link in it.
                  1 -> _downloadable_links = Downloadable_link.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          // Only product is required here; downloadable_links passes through as read, null
          // included.
          return CustomerPurchasedBookQuery.Item(_product ?: missingField(reader, "product"),
              _downloadable_links)
      }

      override fun toJson(
          writer: JsonWriter,
          customScalarAdapters: CustomScalarAdapters,
          value: CustomerPurchasedBookQuery.Item
      ) {
          writer.name("product")
          Product.obj().toJson(writer, customScalarAdapters, value.product)
          writer.name("downloadable_links")
          Downloadable_link.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.downloadable_links)
      }
  }

  object Product : com.apollographql.apollo.api.Adapter<CustomerPurchasedBookQuery.Product> {
      private val RESPONSE_NAMES = listOf("id", "uid", "sku", "name")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
          CustomerPurchasedBookQuery.Product {
          var _id: Int? = null
          var _uid: String? = null
          var _sku: String? = null
          var _name: String? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // id is read as a nullable Int, so a JSON null or absent id leaves it null; uid
                  // is the only field here whose absence fails the read.
                  0 -> _id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                  1 -> _uid = StringAdapter.fromJson(reader, customScalarAdapters)
                  2 -> _sku = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  3 -> _name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          return CustomerPurchasedBookQuery.Product(_id,
              _uid ?: missingField(reader, "uid"), _sku, _name)
      }

      override fun toJson(
          writer: JsonWriter,
          customScalarAdapters: CustomScalarAdapters,
          value: CustomerPurchasedBookQuery.Product
      ) {
          // Fields are written in the same order as RESPONSE_NAMES, and a null id, sku or name is
          // written as JSON null.
          writer.name("id")
          NullableIntAdapter.toJson(writer, customScalarAdapters, value.id)
          writer.name("uid")
          StringAdapter.toJson(writer, customScalarAdapters, value.uid)
          writer.name("sku")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.sku)
          writer.name("name")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
      }
  }
}
