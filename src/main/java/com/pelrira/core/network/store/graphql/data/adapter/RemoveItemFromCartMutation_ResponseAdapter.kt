/*
 * Converts the JSON response of the remove-item-from-cart mutation into
 * RemoveItemFromCartMutation's nested classes and back. Data reads the optional top-level field
 * and passes its object to RemoveItemFromCart. RemoveItemFromCart requires a cart and reads it
 * through Cart with a buffering object adapter. Cart takes __typename, then rewinds so the shared
 * cart fragment adapter can parse the same object again. Writing follows the same nesting, with
 * each level calling the adapter below it.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.RemoveItemFromCartMutation
import com.pelrira.core.network.store.graphql.data.fragment.CartFragmentImpl_ResponseAdapter

object RemoveItemFromCartMutation_ResponseAdapter {
  public object Data: Adapter<RemoveItemFromCartMutation.Data> {
    /**
     * The index of a name in this list is the number selectName returns, so 0 in the loop below
     * means removeItemFromCart; any other result ends the loop.
     */
    private val RESPONSE_NAMES: List<String> = listOf("removeItemFromCart")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RemoveItemFromCartMutation.Data {
      var removeItemFromCart: RemoveItemFromCartMutation.RemoveItemFromCart? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // nullable() turns a JSON null into a null field and obj() handles the braces of the
          // nested object; if the key never appears the variable also stays null, so this field is
          // optional.
          0 -> removeItemFromCart = RemoveItemFromCart.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return RemoveItemFromCartMutation.Data(
        removeItemFromCart = removeItemFromCart
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: RemoveItemFromCartMutation.Data
    ) {
      // The name is written even when the value is null, so the output holds an explicit null
      // instead of dropping the key.
      writer.name("removeItemFromCart")
      RemoveItemFromCart.obj().nullable().toJson(writer, customScalarAdapters,
          value.removeItemFromCart)
    }
  }

  public object Cart: Adapter<RemoveItemFromCartMutation.Cart> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RemoveItemFromCartMutation.Cart {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // rewind() returns the reader to the start of the current object so the fragment adapter
      // sees every field, including __typename already passed; this depends on RemoveItemFromCart
      // reading Cart through obj(true), which buffers the object.
      reader.rewind()
      val cartFragment =
          CartFragmentImpl_ResponseAdapter.CartFragment.fromJson(reader, customScalarAdapters)
      // missingField throws when the object had no __typename, and this check runs only after the
      // fragment has already been parsed.
      return RemoveItemFromCartMutation.Cart(
        __typename = __typename ?: missingField(reader, "__typename"),
        cartFragment = cartFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: RemoveItemFromCartMutation.Cart
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields are written into the same object right after __typename, matching
      // how fromJson read both from one object.
      CartFragmentImpl_ResponseAdapter.CartFragment.toJson(writer, customScalarAdapters,
          value.cartFragment)
    }
  }

  public object RemoveItemFromCart: Adapter<RemoveItemFromCartMutation.RemoveItemFromCart> {
    private val RESPONSE_NAMES: List<String> = listOf("cart")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RemoveItemFromCartMutation.RemoveItemFromCart {
      var cart: RemoveItemFromCartMutation.Cart? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the whole cart object so Cart.fromJson can rewind over it; there is
          // no nullable() here, and an absent cart falls through to missingField.
          0 -> cart = Cart.obj(true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return RemoveItemFromCartMutation.RemoveItemFromCart(
        cart = cart ?: missingField(reader, "cart")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: RemoveItemFromCartMutation.RemoveItemFromCart
    ) {
      writer.name("cart")
      Cart.obj(true).toJson(writer, customScalarAdapters, value.cart)
    }
  }
}
