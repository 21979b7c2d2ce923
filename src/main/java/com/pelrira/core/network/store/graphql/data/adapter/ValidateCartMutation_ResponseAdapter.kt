/*
 * Converts the JSON response of the cart-validation mutation into ValidateCartMutation data
 * classes and back, with one adapter object per nesting level. Parsing goes down the nesting: Data
 * reads validateCart through ValidateCart, which reads a Cart, whose items go through Item, and
 * each item's product goes through Product. Each fromJson gathers fields into local nullable
 * variables while selectName matches keys, then builds the object and fails on required fields
 * that never appeared. Each toJson writes its fields in a fixed order and leaves the enclosing
 * braces to the obj() wrapper of its caller.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.ValidateCartMutation
import com.pelrira.core.network.store.graphql.data.type.ProductStockStatus
import com.pelrira.core.network.store.graphql.data.type.adapter.ProductStockStatus_ResponseAdapter

object ValidateCartMutation_ResponseAdapter {
  /**
   * The whole mutation payload holds only validateCart, and that value may be null.
   */
  object Data : Adapter<ValidateCartMutation.Data> {
    /**
     * Positions in this list must match the when branches in fromJson, so index 0 here is
     * validateCart.
     */
    private val RESPONSE_NAMES = listOf("validateCart")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ValidateCartMutation.Data {
      var validateCart: ValidateCartMutation.ValidateCart? = null

      // selectName matches keys by name, so fields may arrive in any order. Any result other than
      // a listed index, such as the end of the object, ends the loop.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() reads the nested object's braces, and nullable() turns a JSON null into a null
          // validateCart instead of reading it as an object.
          0 -> validateCart = ValidateCart.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // A key that never appears leaves validateCart null, the same result as an explicit null.
      return ValidateCartMutation.Data(
        validateCart = validateCart
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ValidateCartMutation.Data) {
      // Only the name/value pair is written here; whoever wraps this adapter opens and closes the
      // enclosing object.
      writer.name("validateCart")
      ValidateCart.obj().nullable().toJson(writer, customScalarAdapters, value.validateCart)
    }
  }

  object Cart : Adapter<ValidateCartMutation.Cart> {
    private val RESPONSE_NAMES = listOf("id", "items")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ValidateCartMutation.Cart {
      var id: String? = null
      var items: List<ValidateCartMutation.Item?>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          // There are two nullable layers. "items": null gives a null list, while [{...}, null]
          // gives a two-element list whose second entry is null.
          1 -> items = Item.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // id is required, so if its key never appeared, missingField raises an error instead of
      // building a Cart; items may stay null.
      return ValidateCartMutation.Cart(
        id = id ?: missingField(reader, "id"),
        items = items
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ValidateCartMutation.Cart) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("items")
      Item.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.items)
    }
  }

  object Item : Adapter<ValidateCartMutation.Item> {
    private val RESPONSE_NAMES = listOf("id", "product", "quantity")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ValidateCartMutation.Item {
      var id: String? = null
      var product: ValidateCartMutation.Product? = null
      var quantity: Double? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          // product is read without nullable(), so the value here is expected to be a JSON object.
          1 -> product = Product.obj().fromJson(reader, customScalarAdapters)
          // quantity is a Double, so a JSON 2 becomes 2.0.
          2 -> quantity = DoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // All three fields are required, so a key missing from the item object leads to missingField
      // rather than a partial Item.
      return ValidateCartMutation.Item(
        id = id ?: missingField(reader, "id"),
        product = product ?: missingField(reader, "product"),
        quantity = quantity ?: missingField(reader, "quantity")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ValidateCartMutation.Item) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("product")
      Product.obj().toJson(writer, customScalarAdapters, value.product)

      writer.name("quantity")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.quantity)
    }
  }

  object Product : Adapter<ValidateCartMutation.Product> {
    /**
     * stock_status keeps its snake_case key both in the JSON and in the Product property name.
     */
    private val RESPONSE_NAMES = listOf("name", "sku", "stock_status")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ValidateCartMutation.Product {
      var name: String? = null
      var sku: String? = null
      var stockStatus: ProductStockStatus? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> sku = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // The enum adapter is wrapped in nullable(), so a null status stays null.
          2 -> stockStatus = ProductStockStatus_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // No field is required here, so even an empty object yields a Product with all three fields
      // null.
      return ValidateCartMutation.Product(
        name = name,
        sku = sku,
        stock_status = stockStatus
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ValidateCartMutation.Product) {
      writer.name("name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)

      writer.name("sku")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.sku)

      writer.name("stock_status")
      ProductStockStatus_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.stock_status)
    }
  }

  object ValidateCart : Adapter<ValidateCartMutation.ValidateCart> {
    private val RESPONSE_NAMES = listOf("result", "messages", "cart")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ValidateCartMutation.ValidateCart {
      var result: Boolean? = null
      var messages: List<String?>? = null
      var cart: ValidateCartMutation.Cart? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> result = BooleanAdapter.fromJson(reader, customScalarAdapters)
          // Both the list and each message string may be null: ["a", null] yields a two-element
          // list, and "messages": null yields a null list.
          1 -> messages = NullableStringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
          2 -> cart = Cart.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // result and cart are required, while messages may be absent or null.
      return ValidateCartMutation.ValidateCart(
        result = result ?: missingField(reader, "result"),
        messages = messages,
        cart = cart ?: missingField(reader, "cart")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ValidateCartMutation.ValidateCart) {
      writer.name("result")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.result)

      writer.name("messages")
      NullableStringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.messages)

      writer.name("cart")
      // cart is written without nullable(), in line with its non-null type.
      Cart.obj().toJson(writer, customScalarAdapters, value.cart)
    }
  }
}
