/*
 * Converts the wish-lists GraphQL response between JSON and the WishListsQuery model classes, with
 * one adapter object for each nested selection. Parsing starts at Data and goes down through
 * customer, wishlists, items_v2, items and product, with page_info read beside items. Each nested
 * adapter is reached through the obj(), list() and nullable() wrappers. Each fromJson collects
 * values in local variables, then builds the model, and throws missingField for any required field
 * that never appeared. Product and Page_info read __typename, rewind the reader and hand the same
 * object to a fragment adapter.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.WishListsQuery
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragmentImpl_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragmentImpl_ResponseAdapter

object WishListsQuery_ResponseAdapter {
  /**
   * Top-level adapter for the query result. customer is wrapped in nullable(), so a null or absent
   * customer produces a Data with customer = null rather than an error.
   */
  object Data : Adapter<WishListsQuery.Data> {

      private val RESPONSE_NAMES = listOf("customer")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WishListsQuery.Data {
          var customerValue: WishListsQuery.Customer? = null
          while (true) {
              // Keys are matched by their position in RESPONSE_NAMES, and any other index ends the
              // loop. If a key appears twice, the later value overwrites the earlier one.
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> customerValue = Customer.obj().nullable().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

          return WishListsQuery.Data(
              customer = customerValue
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: WishListsQuery.Data) {
          // toJson always writes the customer key, even when the value is null, so the output has
          // the same shape whether or not a customer exists.
          writer.name("customer")
          Customer.obj().nullable().toJson(writer, customScalarAdapters, value.customer)
      }
  }

  object Customer : Adapter<WishListsQuery.Customer> {

      private val RESPONSE_NAMES = listOf("wishlists")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WishListsQuery.Customer {
          var wishlistsValue: List<WishListsQuery.Wishlist>? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> {
                      wishlistsValue =
                          Wishlist.obj().list()
                              .fromJson(reader, customScalarAdapters)
                  }

                  else -> break
              }
          }

          // wishlists is required. If the key never matched, the reader throws missingField
          // instead of building a Customer with an empty list.
          return WishListsQuery.Customer(
              wishlists = wishlistsValue ?: throw missingField(reader, "wishlists")
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: WishListsQuery.Customer) {
          writer.name("wishlists")
          Wishlist.obj().list()
              .toJson(writer, customScalarAdapters, value.wishlists)
      }
  }

  object Item : Adapter<WishListsQuery.Item> {

      /**
       * Item has three required fields (id, quantity, added_at) and one optional field, product.
       */
      private val RESPONSE_NAMES = listOf("id", "quantity", "added_at", "product")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WishListsQuery.Item {
          var idValue: String? = null
          var quantityValue: Double? = null
          var added_atValue: String? = null
          var productValue: WishListsQuery.Product? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> idValue = StringAdapter.fromJson(reader, customScalarAdapters)
                  // quantity goes through DoubleAdapter, so a JSON value of 2 is stored as 2.0.
                  1 -> quantityValue = DoubleAdapter.fromJson(reader, customScalarAdapters)
                  2 -> added_atValue = StringAdapter.fromJson(reader, customScalarAdapters)
                  // obj(true) is used only where the inner fromJson calls rewind; Product reads
                  // the object twice, once for __typename and once for the fragment.
                  3 -> productValue = Product.obj(true).nullable().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

          // The required checks run only after the loop. For example, an item with id and quantity
          // but no added_at throws missingField for "added_at" even though product has already
          // been parsed.
          return WishListsQuery.Item(
              id = idValue ?: throw missingField(reader, "id"),
              quantity = quantityValue ?: throw missingField(reader, "quantity"),
              added_at = added_atValue ?: throw missingField(reader, "added_at"),
              product = productValue
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: WishListsQuery.Item) {
          writer.name("id")
          StringAdapter.toJson(writer, customScalarAdapters, value.id)
          writer.name("quantity")
          DoubleAdapter.toJson(writer, customScalarAdapters, value.quantity)
          writer.name("added_at")
          StringAdapter.toJson(writer, customScalarAdapters, value.added_at)
          writer.name("product")
          // Fields are written in the same order as RESPONSE_NAMES, and product is written as null
          // when absent.
          Product.obj(true).nullable().toJson(writer, customScalarAdapters, value.product)
      }
  }

  object Items_v2 : Adapter<WishListsQuery.Items_v2> {

      /**
       * items is required, and page_info is optional.
       */
      private val RESPONSE_NAMES = listOf("items", "page_info")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WishListsQuery.Items_v2 {
          var itemsValue: List<WishListsQuery.Item>? = null
          var page_infoValue: WishListsQuery.Page_info? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> {
                      itemsValue =
                          Item.obj().list()
                              .fromJson(reader, customScalarAdapters)
                  }

                  // page_info is parsed with obj(true), like product, because Page_info.fromJson
                  // rewinds.
                  1 -> page_infoValue = Page_info.obj(true).nullable().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

          // A response with page_info but no items key fails here with missingField for "items".
          return WishListsQuery.Items_v2(
              items = itemsValue ?: throw missingField(reader, "items"),
              page_info = page_infoValue
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: WishListsQuery.Items_v2) {
          writer.name("items")
          Item.obj().list()
              .toJson(writer, customScalarAdapters, value.items)
          writer.name("page_info")
          Page_info.obj(true).nullable().toJson(writer, customScalarAdapters, value.page_info)
      }
  }

  object Page_info : Adapter<WishListsQuery.Page_info> {

      /**
       * Only __typename is selected here. The paging fields are left to PageInfoFragment, which
       * reads the same object after the rewind.
       */
      private val RESPONSE_NAMES = listOf("__typename")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WishListsQuery.Page_info {
          var __typenameValue: String? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> __typenameValue = StringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

          // Read the same object again to fill the fragment fields
          reader.rewind()
          // The fragment result is stored as its own property next to __typename, not merged into
          // it.
          val PageInfoFragment = PageInfoFragmentImpl_ResponseAdapter.PageInfoFragment.fromJson(reader, customScalarAdapters)

          // __typename is checked after the fragment has been parsed, so a missing typename throws
          // only after that second read has finished.
          return WishListsQuery.Page_info(
              __typename = __typenameValue ?: throw missingField(reader, "__typename"),
              pageInfoFragment = PageInfoFragment
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: WishListsQuery.Page_info) {
          writer.name("__typename")
          StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
          // The fragment's fields are written into the current object with no key of their own,
          // right after __typename, so the fragment is flattened back into page_info.
          PageInfoFragmentImpl_ResponseAdapter.PageInfoFragment.toJson(writer,
              customScalarAdapters,
              value.pageInfoFragment)
      }
  }

  object Product : Adapter<WishListsQuery.Product> {

      /**
       * Product works the same way as Page_info, with ProductShortFragment in place of
       * PageInfoFragment.
       */
      private val RESPONSE_NAMES = listOf("__typename")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WishListsQuery.Product {
          var __typenameValue: String? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> __typenameValue = StringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

          // Read the same object again to fill the fragment fields
          reader.rewind()
          val ProductShortFragment = ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)

          return WishListsQuery.Product(
              __typename = __typenameValue ?: throw missingField(reader, "__typename"),
              productShortFragment = ProductShortFragment
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: WishListsQuery.Product) {
          writer.name("__typename")
          StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
          ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer,
              customScalarAdapters,
              value.productShortFragment)
      }
  }

  object Wishlist : Adapter<WishListsQuery.Wishlist> {

      /**
       * Every Wishlist field is read with a nullable adapter. This fromJson never throws
       * missingField; an absent key and an explicit null both give null.
       */
      private val RESPONSE_NAMES = listOf("id", "items_count", "sharing_code", "items_v2")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WishListsQuery.Wishlist {
          var idValue: String? = null
          var items_countValue: Int? = null
          var sharing_codeValue: String? = null
          var items_v2Value: WishListsQuery.Items_v2? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> idValue = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  1 -> items_countValue = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                  2 -> sharing_codeValue = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  // items_v2 uses an unbuffered obj() because Items_v2.fromJson never rewinds.
                  3 -> items_v2Value = Items_v2.obj().nullable().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

          return WishListsQuery.Wishlist(
              id = idValue,
              items_count = items_countValue,
              sharing_code = sharing_codeValue,
              items_v2 = items_v2Value
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: WishListsQuery.Wishlist) {
          // toJson writes all four keys, even null ones, so a key missing from the input comes
          // back out as an explicit null.
          writer.name("id")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.id)
          writer.name("items_count")
          NullableIntAdapter.toJson(writer, customScalarAdapters, value.items_count)
          writer.name("sharing_code")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.sharing_code)
          writer.name("items_v2")
          Items_v2.obj().nullable().toJson(writer, customScalarAdapters, value.items_v2)
      }
  }
}
