/*
 * Converts the addProductsToCart mutation response between JSON and its model classes, with one
 * Apollo Adapter for each nested object. Data reads the nullable root field and hands it to
 * AddProductsToCart, which reads the user_errors list and the cart. Cart first picks up
 * "__typename", then rewinds and passes the same object to the cart fragment adapter. On reading,
 * a missing non-null key makes missingField throw; on writing, every key is emitted through the
 * same adapter chains used for reading.
 */
package com.pelrira.core.network.store.graphql.`data`.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.`data`.AddProductsToCartMutation
import com.pelrira.core.network.store.graphql.`data`.fragment.CartFragmentImpl_ResponseAdapter

object AddProductsToCartMutation_ResponseAdapter {
  object Data : Adapter<AddProductsToCartMutation.Data> {
    val RESPONSE_NAMES: List<String> = listOf("addProductsToCart")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddProductsToCartMutation.Data {
      var _addProductsToCart: AddProductsToCartMutation.AddProductsToCart? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The chain is nullable, so a missing or null key leaves addProductsToCart null rather
          // than failing.
          0 -> _addProductsToCart = AddProductsToCart.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return AddProductsToCartMutation.Data(
        addProductsToCart = _addProductsToCart
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AddProductsToCartMutation.Data,
    ) {
      writer.name("addProductsToCart")
      // A null addProductsToCart is written as a JSON null under the key, not left out.
      AddProductsToCart.obj().nullable().toJson(writer, customScalarAdapters, value.addProductsToCart)
    }
  }

  object AddProductsToCart : Adapter<AddProductsToCartMutation.AddProductsToCart> {
    /**
     * selectName returns a key's position in this list, so branch 0 is "user_errors" and branch 1
     * is "cart"; reordering the list means reordering the branches too.
     */
    val RESPONSE_NAMES: List<String> = listOf("user_errors", "cart")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddProductsToCartMutation.AddProductsToCart {
      var _user_errors: List<AddProductsToCartMutation.User_error>? = null
      var _cart: AddProductsToCartMutation.Cart? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Neither the list nor its entries are wrapped in nullable(), so the value must be an
          // array of message objects.
          0 -> _user_errors = User_error.obj().list().fromJson(reader, customScalarAdapters)
          // obj(true) buffers the cart object, which lets Cart.fromJson rewind it for the fragment
          // pass.
          1 -> _cart = Cart.obj(true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Both fields are required; user_errors is checked first, so if both keys are absent the
      // error names user_errors.
      return AddProductsToCartMutation.AddProductsToCart(
        user_errors = _user_errors ?: missingField(reader, "user_errors"),
        cart = _cart ?: missingField(reader, "cart")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AddProductsToCartMutation.AddProductsToCart,
    ) {
      writer.name("user_errors")
      User_error.obj().list().toJson(writer, customScalarAdapters, value.user_errors)

      writer.name("cart")
      // Writing uses the same obj(true) chain as reading, so the output reads back through the
      // same path.
      Cart.obj(true).toJson(writer, customScalarAdapters, value.cart)
    }
  }

  object User_error : Adapter<AddProductsToCartMutation.User_error> {
    val RESPONSE_NAMES: List<String> = listOf("message")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddProductsToCartMutation.User_error {
      var _message: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _message = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return AddProductsToCartMutation.User_error(
        message = _message ?: missingField(reader, "message")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AddProductsToCartMutation.User_error,
    ) {
      writer.name("message")
      StringAdapter.toJson(writer, customScalarAdapters, value.message)
    }
  }

  object Cart : Adapter<AddProductsToCartMutation.Cart> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddProductsToCartMutation.Cart {
      var __typename: String? = null

      while (true) {
        // Any key other than "__typename" ends the loop, leaving the remaining keys for the
        // fragment pass.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Rewinding restarts the object so the fragment adapter sees all of its keys; this needs the
      // buffered reader that obj(true) supplies at the call site.
      reader.rewind()
      val _cartFragment = CartFragmentImpl_ResponseAdapter.CartFragment.fromJson(reader, customScalarAdapters)

      return AddProductsToCartMutation.Cart(
        __typename = __typename ?: missingField(reader, "__typename"),
        cartFragment = _cartFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AddProductsToCartMutation.Cart,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // No name() call comes first, because the fragment writes its fields flat into the cart
      // object beside "__typename".
      CartFragmentImpl_ResponseAdapter.CartFragment.toJson(writer, customScalarAdapters, value.cartFragment)
    }
  }
}
