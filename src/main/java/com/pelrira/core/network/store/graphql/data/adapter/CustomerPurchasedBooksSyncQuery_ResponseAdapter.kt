/*
 * Converts the JSON response of the purchased-books query to and from its Kotlin model, with one
 * nested adapter per level: Data holds customerPurchasedBooks, which holds a list of Item, and
 * each Item holds a Product with its sku. Each fromJson reads field names in a loop and passes
 * each nested value to the next level's adapter wrapped in obj(), so that level's object braces
 * are read as well; it builds the model once the loop ends. toJson follows the same path, writing
 * each field name before its value. A required field that is absent ends in missingField, which
 * throws instead of returning.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.CustomerPurchasedBooksSyncQuery

object CustomerPurchasedBooksSyncQuery_ResponseAdapter {
  object Data : Adapter<CustomerPurchasedBooksSyncQuery.Data> {
    /**
     * selectName returns the position of the matched name in this list, so the 0 branch below must
     * stay in step with it.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "customerPurchasedBooks"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CustomerPurchasedBooksSyncQuery.Data {
      var _customerPurchasedBooks: CustomerPurchasedBooksSyncQuery.CustomerPurchasedBooks? = null
      // Runs until selectName reports no further listed field; a field that appears twice
      // overwrites the earlier value.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _customerPurchasedBooks = CustomerPurchasedBooks.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // customerPurchasedBooks is required, so a response without it throws here rather than
      // producing a Data with null.
      return CustomerPurchasedBooksSyncQuery.Data(
        customerPurchasedBooks = _customerPurchasedBooks ?: missingField(reader, "customerPurchasedBooks")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CustomerPurchasedBooksSyncQuery.Data
    )  {
      writer.name("customerPurchasedBooks")
      CustomerPurchasedBooks.obj().toJson(writer, customScalarAdapters, value.customerPurchasedBooks)
    }
  }

  object CustomerPurchasedBooks : Adapter<CustomerPurchasedBooksSyncQuery.CustomerPurchasedBooks> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "items"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CustomerPurchasedBooksSyncQuery.CustomerPurchasedBooks {
      var _items: List<CustomerPurchasedBooksSyncQuery.Item>? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The chain reads from the outside in: nullable() turns a JSON null into null, list()
          // reads the array, and obj() reads each element as an object through Item. For example,
          // "items": [] gives an empty list and "items": null gives null.
          0 -> _items = Item.obj().list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // items stays null when the field never appeared, since no missingField check applies to it.
      return CustomerPurchasedBooksSyncQuery.CustomerPurchasedBooks(
        items = _items
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CustomerPurchasedBooksSyncQuery.CustomerPurchasedBooks
    )  {
      writer.name("items")
      Item.obj().list().nullable().toJson(writer, customScalarAdapters, value.items)
    }
  }

  object Item : Adapter<CustomerPurchasedBooksSyncQuery.Item> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "product"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CustomerPurchasedBooksSyncQuery.Item {
      var _product: CustomerPurchasedBooksSyncQuery.Product? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _product = Product.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // product is required on each item, so a single item without it fails the whole response.
      return CustomerPurchasedBooksSyncQuery.Item(
        product = _product ?: missingField(reader, "product")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CustomerPurchasedBooksSyncQuery.Item
    )  {
      writer.name("product")
      Product.obj().toJson(writer, customScalarAdapters, value.product)
    }
  }

  object Product : Adapter<CustomerPurchasedBooksSyncQuery.Product> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "sku"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CustomerPurchasedBooksSyncQuery.Product {
      var _sku: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // sku ends up null both when the JSON holds null and when the field is absent.
          0 -> _sku = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return CustomerPurchasedBooksSyncQuery.Product(
        sku = _sku
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CustomerPurchasedBooksSyncQuery.Product
    )  {
      writer.name("sku")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.sku)
    }
  }
}
