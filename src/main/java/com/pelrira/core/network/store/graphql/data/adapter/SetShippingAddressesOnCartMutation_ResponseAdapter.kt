/*
 * Converts the JSON response of the set-shipping-addresses mutation to
 * SetShippingAddressesOnCartMutation.Data and back through three nested adapter objects. Data
 * holds the nullable setShippingAddressesOnCart field. SetShippingAddressesOnCart holds the
 * required cart. Cart holds __typename and the cart fragment. Parsing descends from Data through
 * obj().nullable() into SetShippingAddressesOnCart, then through the buffered obj(true) into Cart.
 * Cart reads __typename, rewinds, and passes the same object to CartFragmentImpl_ResponseAdapter.
 * Serializing follows the same nesting, and the obj wrappers write the braces.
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
import com.pelrira.core.network.store.graphql.data.SetShippingAddressesOnCartMutation
import com.pelrira.core.network.store.graphql.data.fragment.CartFragmentImpl_ResponseAdapter

object SetShippingAddressesOnCartMutation_ResponseAdapter {
  // endregion

  // region com.pelrira.core.network.store.graphql.data.SetShippingAddressesOnCartMutation.Data

  object Data : Adapter<SetShippingAddressesOnCartMutation.Data> {
      override fun fromJson(
          reader: JsonReader,
          customScalarAdapters: CustomScalarAdapters,
      ): SetShippingAddressesOnCartMutation.Data {
          // Left null when the key is missing, the same result an explicit JSON null gives. The
          // loop runs while selectName returns 0, the position of "setShippingAddressesOnCart" in
          // RESPONSE_NAMES, and any other index stops it.
          var _setShippingAddressesOnCart: SetShippingAddressesOnCartMutation.SetShippingAddressesOnCart? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // nullable() maps a JSON null to null without reading an object. For example,
                  // {"setShippingAddressesOnCart": null} yields Data(setShippingAddressesOnCart =
                  // null), while an object value is parsed by SetShippingAddressesOnCart inside
                  // obj() braces.
                  0 -> _setShippingAddressesOnCart = SetShippingAddressesOnCart.obj().nullable().fromJson(
                      reader = reader,
                      customScalarAdapters = customScalarAdapters,
                  )
                  else -> break
              }
          }
          return SetShippingAddressesOnCartMutation.Data(
              setShippingAddressesOnCart = _setShippingAddressesOnCart
          )
      }

      override fun toJson(
          writer: JsonWriter,
          customScalarAdapters: CustomScalarAdapters,
          value: SetShippingAddressesOnCartMutation.Data,
      ) {
          writer.name("setShippingAddressesOnCart")
          // Writes JSON null for a null value instead of omitting the key.
          SetShippingAddressesOnCart.obj().nullable().toJson(writer, customScalarAdapters, value.setShippingAddressesOnCart)
      }

      private val RESPONSE_NAMES: List<String> = listOf(
          "setShippingAddressesOnCart",
      )
  }

  // region com.pelrira.core.network.store.graphql.data.SetShippingAddressesOnCartMutation.Cart

  object Cart : Adapter<SetShippingAddressesOnCartMutation.Cart> {
      override fun fromJson(
          reader: JsonReader,
          customScalarAdapters: CustomScalarAdapters,
      ): SetShippingAddressesOnCartMutation.Cart {
          // Only the __typename key is matched in this first pass. The fragment takes the rest
          // after the rewind.
          var _typename: String? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          // The fragment reads the same object again from the start
          reader.rewind()
          // Sees the whole object again from its first key, because the reader was rewound just
          // before.
          val cartFragment = CartFragmentImpl_ResponseAdapter.CartFragment.fromJson(reader, customScalarAdapters)
          // The fragment is parsed before the __typename check. A missing __typename is reported
          // through missingField only after the fragment adapter has run.
          return SetShippingAddressesOnCartMutation.Cart(
              __typename = _typename ?: missingField(reader, "__typename"),
              cartFragment = cartFragment
          )
      }

      override fun toJson(
          writer: JsonWriter,
          customScalarAdapters: CustomScalarAdapters,
          value: SetShippingAddressesOnCartMutation.Cart,
      ) {
          writer.name("__typename")
          StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

          // Fragment output lands in the same object as __typename. The braces come from the
          // obj(true) wrapper in SetShippingAddressesOnCart, not from this method.
          CartFragmentImpl_ResponseAdapter.CartFragment.toJson(writer, customScalarAdapters, value.cartFragment)
      }

      private val RESPONSE_NAMES: List<String> = listOf(
          "__typename",
      )
  }

  // endregion

  // region com.pelrira.core.network.store.graphql.data.SetShippingAddressesOnCartMutation.SetShippingAddressesOnCart

  object SetShippingAddressesOnCart : Adapter<SetShippingAddressesOnCartMutation.SetShippingAddressesOnCart> {
      override fun fromJson(
          reader: JsonReader,
          customScalarAdapters: CustomScalarAdapters,
      ): SetShippingAddressesOnCartMutation.SetShippingAddressesOnCart {
          var _cart: SetShippingAddressesOnCartMutation.Cart? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // obj(true) buffers the object so Cart.fromJson can rewind and read it twice.
                  // Without nullable(), cart is treated as required.
                  0 -> _cart = Cart.obj(true).fromJson(
                      reader = reader,
                      customScalarAdapters = customScalarAdapters,
                  )
                  else -> break
              }
          }
          // A payload such as {} never sets _cart, so missingField fails with an error naming
          // "cart".
          return SetShippingAddressesOnCartMutation.SetShippingAddressesOnCart(
              cart = _cart ?: missingField(reader, "cart")
          )
      }

      override fun toJson(
          writer: JsonWriter,
          customScalarAdapters: CustomScalarAdapters,
          value: SetShippingAddressesOnCartMutation.SetShippingAddressesOnCart,
      ) {
          writer.name("cart")
          Cart.obj(true).toJson(writer, customScalarAdapters, value.cart)
      }

      private val RESPONSE_NAMES: List<String> = listOf(
          "cart",
      )
  }
}
