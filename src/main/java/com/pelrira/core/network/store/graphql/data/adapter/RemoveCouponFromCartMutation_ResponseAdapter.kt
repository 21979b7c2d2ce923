/*
 * Converts the JSON response of the coupon-removal mutation into RemoveCouponFromCartMutation
 * objects and back. Data reads an optional "removeCouponFromCart" object, and RemoveCouponFromCart
 * reads an optional "cart" object. Cart reads __typename first, then rewinds so the CartFragment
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
import com.pelrira.core.network.store.graphql.data.RemoveCouponFromCartMutation
import com.pelrira.core.network.store.graphql.data.fragment.CartFragmentImpl_ResponseAdapter

object RemoveCouponFromCartMutation_ResponseAdapter {
  object Data :
      Adapter<RemoveCouponFromCartMutation.Data> {
    /**
     * selectName returns 0 for this single name; any other result ends the read loop below.
     */
    private val RESPONSE_NAMES: List<String> = listOf("removeCouponFromCart")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RemoveCouponFromCartMutation.Data {
      var removeCouponFromCart: RemoveCouponFromCartMutation.RemoveCouponFromCart? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A missing key or a JSON null leaves the field null; nothing at this level is required.
          0 -> removeCouponFromCart =
              RemoveCouponFromCartMutation_ResponseAdapter.RemoveCouponFromCart.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return RemoveCouponFromCartMutation.Data(
        removeCouponFromCart = removeCouponFromCart
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`:
        RemoveCouponFromCartMutation.Data) {
      writer.name("removeCouponFromCart")
      RemoveCouponFromCartMutation_ResponseAdapter.RemoveCouponFromCart.obj().nullable().toJson(writer, customScalarAdapters,
          value.removeCouponFromCart)
    }
  }

  object Cart : Adapter<RemoveCouponFromCartMutation.Cart> {
    /**
     * Only __typename is captured in the first pass. All other cart fields are left for the
     * fragment adapter after the rewind.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RemoveCouponFromCartMutation.Cart {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The rewind works because RemoveCouponFromCart reads the cart with obj(true). The fragment
      // then picks the cart fields from that same object.
      reader.rewind()
      val cartFragment = CartFragmentImpl_ResponseAdapter.CartFragment.fromJson(reader,
          customScalarAdapters)
      // missingField throws when __typename was absent. This happens only after the fragment has
      // read the object.
      return RemoveCouponFromCartMutation.Cart(
        __typename = __typename ?: missingField(reader, "__typename"),
        cartFragment = cartFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`:
        RemoveCouponFromCartMutation.Cart) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // Fragment fields go into the same JSON object right after __typename. The enclosing braces
      // come from the obj(true) wrapper.
      CartFragmentImpl_ResponseAdapter.CartFragment.toJson(writer, customScalarAdapters,
          value.cartFragment)
    }
  }

  object RemoveCouponFromCart :
      Adapter<RemoveCouponFromCartMutation.RemoveCouponFromCart> {
    private val RESPONSE_NAMES: List<String> = listOf("cart")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RemoveCouponFromCartMutation.RemoveCouponFromCart {
      var cart: RemoveCouponFromCartMutation.Cart? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the cart object so Cart.fromJson can rewind it. nullable() lets
          // "cart": null or an absent key produce a null cart.
          0 -> cart = RemoveCouponFromCartMutation_ResponseAdapter.Cart.obj(true).nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return RemoveCouponFromCartMutation.RemoveCouponFromCart(
        cart = cart
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`:
        RemoveCouponFromCartMutation.RemoveCouponFromCart) {
      writer.name("cart")
      // This writes with the same buffered, nullable chain used on reading, so a null cart is
      // written as JSON null.
      RemoveCouponFromCartMutation_ResponseAdapter.Cart.obj(true).nullable().toJson(writer, customScalarAdapters, value.cart)
    }
  }
}
