/*
 * Converts the JSON response of the gift card removal mutation into RemoveGiftCardFromCartMutation
 * objects and back. Data reads an optional "removeGiftCardFromCart" object. RemoveGiftCardFromCart
 * then requires a "cart" object, and Cart reads __typename before rewinding so the CartFragment
 * adapter can read the same buffered object. Writing follows the same nesting, with names in a
 * fixed order.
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
import com.pelrira.core.network.store.graphql.data.RemoveGiftCardFromCartMutation
import com.pelrira.core.network.store.graphql.data.fragment.CartFragmentImpl_ResponseAdapter

object RemoveGiftCardFromCartMutation_ResponseAdapter {
  object Data :
      Adapter<RemoveGiftCardFromCartMutation.Data> {
    /**
     * selectName returns 0 for this single name; any other result ends the read loop.
     */
    private val RESPONSE_NAMES: List<String> = listOf("removeGiftCardFromCart")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RemoveGiftCardFromCartMutation.Data {
      var removeGiftCardFromCart: RemoveGiftCardFromCartMutation.RemoveGiftCardFromCart? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A missing key or a JSON null leaves removeGiftCardFromCart null without error.
          0 -> removeGiftCardFromCart =
              RemoveGiftCardFromCartMutation_ResponseAdapter.RemoveGiftCardFromCart.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return RemoveGiftCardFromCartMutation.Data(
        removeGiftCardFromCart = removeGiftCardFromCart
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`:
        RemoveGiftCardFromCartMutation.Data) {
      writer.name("removeGiftCardFromCart")
      RemoveGiftCardFromCartMutation_ResponseAdapter.RemoveGiftCardFromCart.obj().nullable().toJson(writer, customScalarAdapters,
          value.removeGiftCardFromCart)
    }
  }

  object Cart :
      Adapter<RemoveGiftCardFromCartMutation.Cart> {
    /**
     * Only __typename is captured in the first pass; the remaining cart fields are read by the
     * fragment adapter after the rewind.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RemoveGiftCardFromCartMutation.Cart {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The rewind depends on RemoveGiftCardFromCart reading the cart with obj(true). That call
      // buffers the object so it can be read a second time.
      reader.rewind()
      val cartFragment = CartFragmentImpl_ResponseAdapter.CartFragment.fromJson(reader,
          customScalarAdapters)
      // missingField throws when __typename was absent. This check runs after the fragment has
      // already read the object.
      return RemoveGiftCardFromCartMutation.Cart(
        __typename = __typename ?: missingField(reader, "__typename"),
        cartFragment = cartFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`:
        RemoveGiftCardFromCartMutation.Cart) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // Fragment fields are written into the same object right after __typename. The braces come
      // from the obj(true) wrapper.
      CartFragmentImpl_ResponseAdapter.CartFragment.toJson(writer, customScalarAdapters,
          value.cartFragment)
    }
  }

  object RemoveGiftCardFromCart :
      Adapter<RemoveGiftCardFromCartMutation.RemoveGiftCardFromCart> {
    private val RESPONSE_NAMES: List<String> = listOf("cart")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RemoveGiftCardFromCartMutation.RemoveGiftCardFromCart {
      var cart: RemoveGiftCardFromCartMutation.Cart? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // There is no nullable() wrapper, so the value must be a JSON object. obj(true) buffers
          // it so Cart.fromJson can rewind.
          0 -> cart = RemoveGiftCardFromCartMutation_ResponseAdapter.Cart.obj(true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // An absent "cart" key makes missingField throw, so every successfully read result carries a
      // cart.
      return RemoveGiftCardFromCartMutation.RemoveGiftCardFromCart(
        cart = cart ?: missingField(reader, "cart")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`:
        RemoveGiftCardFromCartMutation.RemoveGiftCardFromCart) {
      writer.name("cart")
      // The cart is written unconditionally, matching the requirement on reading.
      RemoveGiftCardFromCartMutation_ResponseAdapter.Cart.obj(true).toJson(writer, customScalarAdapters, value.cart)
    }
  }
}
