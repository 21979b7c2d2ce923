/*
 * Turns the applyGiftCardOrCouponToCart mutation's JSON response into its Kotlin model and back.
 * Three adapters nest: Data holds the optional mutation result, and ApplyGiftCardOrCouponToCart
 * holds the required cart. Cart reads __typename and then passes the same cart object to
 * CartFragmentImpl_ResponseAdapter. toJson walks the same levels and writes fields in the order
 * fromJson lists them.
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
import com.pelrira.core.network.store.graphql.data.ApplyGiftCardOrCouponToCartMutation
import com.pelrira.core.network.store.graphql.data.fragment.CartFragmentImpl_ResponseAdapter

object ApplyGiftCardOrCouponToCartMutation_ResponseAdapter {
  object Data : Adapter<ApplyGiftCardOrCouponToCartMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "applyGiftCardOrCouponToCart",
    )

    /**
     * A response whose applyGiftCardOrCouponToCart field is missing or null gives a Data with a
     * null result. No exception is raised at this level.
     */
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ApplyGiftCardOrCouponToCartMutation.Data {
      var applyGiftCardOrCouponToCart: ApplyGiftCardOrCouponToCartMutation.ApplyGiftCardOrCouponToCart? =
          null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() opens and closes the nested JSON object around the inner adapter. nullable()
          // returns null for a JSON null without calling that adapter.
          0 -> applyGiftCardOrCouponToCart =
              ApplyGiftCardOrCouponToCartMutation_ResponseAdapter.ApplyGiftCardOrCouponToCart.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ApplyGiftCardOrCouponToCartMutation.Data(
        applyGiftCardOrCouponToCart = applyGiftCardOrCouponToCart
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ApplyGiftCardOrCouponToCartMutation.Data,
    ) {
      writer.name("applyGiftCardOrCouponToCart")
      ApplyGiftCardOrCouponToCartMutation_ResponseAdapter.ApplyGiftCardOrCouponToCart.obj().nullable().toJson(writer, customScalarAdapters, value.applyGiftCardOrCouponToCart)
    }
  }

  object ApplyGiftCardOrCouponToCart : Adapter<ApplyGiftCardOrCouponToCartMutation.ApplyGiftCardOrCouponToCart> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "cart",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ApplyGiftCardOrCouponToCartMutation.ApplyGiftCardOrCouponToCart {
      var cart: ApplyGiftCardOrCouponToCartMutation.Cart? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The cart is read through obj(true), which buffers the whole object. Cart.fromJson
          // needs that buffer for its rewind.
          0 -> cart =
              ApplyGiftCardOrCouponToCartMutation_ResponseAdapter.Cart.obj(true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A response that has the mutation result but lacks "cart" stops here: missingField throws
      // rather than returning a result with no cart.
      return ApplyGiftCardOrCouponToCartMutation.ApplyGiftCardOrCouponToCart(
        cart ?: missingField(reader, "cart")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ApplyGiftCardOrCouponToCartMutation.ApplyGiftCardOrCouponToCart,
    ) {
      writer.name("cart")
      ApplyGiftCardOrCouponToCartMutation_ResponseAdapter.Cart.obj(true).toJson(writer, customScalarAdapters, value.cart)
    }
  }

  object Cart : Adapter<ApplyGiftCardOrCouponToCartMutation.Cart> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
    )

    /**
     * Parses one cart in two passes. The loop keeps only __typename and passes over the other
     * fields. Then rewind puts the reader back at the object's start so CartFragment can read the
     * fields it needs. This relies on the reader being buffered, as obj(true) provides.
     */
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ApplyGiftCardOrCouponToCartMutation.Cart {
      var __typename: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The fragment adapter reads the same object again from the start
      reader.rewind()
      val cartFragment = CartFragmentImpl_ResponseAdapter.CartFragment.fromJson(reader, customScalarAdapters)
      // If __typename was absent, missingField throws even when the fragment pass before it has
      // succeeded.
      return ApplyGiftCardOrCouponToCartMutation.Cart(
        __typename = __typename ?: missingField(reader, "__typename"),
        cartFragment = cartFragment
      )
    }

    /**
     * Writes __typename, then lets CartFragment append its fields to the same JSON object opened
     * by the enclosing obj(true).
     */
    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ApplyGiftCardOrCouponToCartMutation.Cart,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      CartFragmentImpl_ResponseAdapter.CartFragment.toJson(writer, customScalarAdapters, value.cartFragment)
    }
  }
}
