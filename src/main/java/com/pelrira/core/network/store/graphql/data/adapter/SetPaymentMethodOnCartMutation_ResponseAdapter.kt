/*
 * Converts the JSON response of the set-payment-method mutation to
 * SetPaymentMethodOnCartMutation.Data and back, with one adapter object per nesting level. Data
 * holds the nullable setPaymentMethodOnCart field. SetPaymentMethodOnCart holds the required cart.
 * Cart holds __typename plus the cart fragment. Reading goes top down: Data wraps
 * SetPaymentMethodOnCart in obj().nullable(), and that wraps Cart in a buffered obj(true). Cart
 * then reads its object twice, once for __typename and once, after a rewind, through
 * CartFragmentImpl_ResponseAdapter. Writing follows the same nesting, and the obj wrappers write
 * the object braces.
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
import com.pelrira.core.network.store.graphql.data.SetPaymentMethodOnCartMutation
import com.pelrira.core.network.store.graphql.data.fragment.CartFragmentImpl_ResponseAdapter

object SetPaymentMethodOnCartMutation_ResponseAdapter {
  // endregion

  // region com.pelrira.core.network.store.graphql.data.SetPaymentMethodOnCartMutation.Data

  object Data : Adapter<SetPaymentMethodOnCartMutation.Data> {
      override fun fromJson(
          reader: JsonReader,
          customScalarAdapters: CustomScalarAdapters,
      ): SetPaymentMethodOnCartMutation.Data {
          // Starts null, so an absent key ends the same way as an explicit JSON null. The loop
          // keeps reading while selectName returns 0, the index of the only wanted name, and any
          // other result ends it.
          var _setPaymentMethodOnCart: SetPaymentMethodOnCartMutation.SetPaymentMethodOnCart? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // obj() reads the enclosing braces, and nullable() turns a JSON null into null.
                  // For example, {"setPaymentMethodOnCart": null} ends as
                  // Data(setPaymentMethodOnCart = null) with no error.
                  0 -> _setPaymentMethodOnCart = SetPaymentMethodOnCart.obj().nullable().fromJson(
                      reader = reader,
                      customScalarAdapters = customScalarAdapters,
                  )
                  else -> break
              }
          }
          return SetPaymentMethodOnCartMutation.Data(
              setPaymentMethodOnCart = _setPaymentMethodOnCart
          )
      }

      override fun toJson(
          writer: JsonWriter,
          customScalarAdapters: CustomScalarAdapters,
          value: SetPaymentMethodOnCartMutation.Data,
      ) {
          writer.name("setPaymentMethodOnCart")
          // A null value is written as JSON null; the name is never left out.
          SetPaymentMethodOnCart.obj().nullable().toJson(writer, customScalarAdapters, value.setPaymentMethodOnCart)
      }

      private val RESPONSE_NAMES: List<String> = listOf(
          "setPaymentMethodOnCart",
      )
  }

  // region com.pelrira.core.network.store.graphql.data.SetPaymentMethodOnCartMutation.Cart

  object Cart : Adapter<SetPaymentMethodOnCartMutation.Cart> {
      override fun fromJson(
          reader: JsonReader,
          customScalarAdapters: CustomScalarAdapters,
      ): SetPaymentMethodOnCartMutation.Cart {
          // Stays null unless the object has a __typename key. Other keys are not handled by this
          // first pass.
          var _typename: String? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          // The fragment reads the same object again from the start
          reader.rewind()
          // Reads every fragment field from the rewound object, so fields other than __typename do
          // not have to be collected in the loop above.
          val cartFragment = CartFragmentImpl_ResponseAdapter.CartFragment.fromJson(reader, customScalarAdapters)
          // __typename is checked only after the fragment has been read. An object without
          // __typename still runs the fragment adapter before missingField fails.
          return SetPaymentMethodOnCartMutation.Cart(
              __typename = _typename ?: missingField(reader, "__typename"),
              cartFragment = cartFragment
          )
      }

      override fun toJson(
          writer: JsonWriter,
          customScalarAdapters: CustomScalarAdapters,
          value: SetPaymentMethodOnCartMutation.Cart,
      ) {
          writer.name("__typename")
          StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

          // No object braces are written in this method; the obj(true) wrapper used by
          // SetPaymentMethodOnCart puts __typename and the fragment's output inside one object.
          CartFragmentImpl_ResponseAdapter.CartFragment.toJson(writer, customScalarAdapters, value.cartFragment)
      }

      private val RESPONSE_NAMES: List<String> = listOf(
          "__typename",
      )
  }

  // endregion

  // region com.pelrira.core.network.store.graphql.data.SetPaymentMethodOnCartMutation.SetPaymentMethodOnCart

  object SetPaymentMethodOnCart : Adapter<SetPaymentMethodOnCartMutation.SetPaymentMethodOnCart> {
      override fun fromJson(
          reader: JsonReader,
          customScalarAdapters: CustomScalarAdapters,
      ): SetPaymentMethodOnCartMutation.SetPaymentMethodOnCart {
          var _cart: SetPaymentMethodOnCartMutation.Cart? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // obj(true) buffers the cart object, which the rewind inside Cart.fromJson
                  // relies on. There is no nullable() wrapper because cart is required.
                  0 -> _cart = Cart.obj(true).fromJson(
                      reader = reader,
                      customScalarAdapters = customScalarAdapters,
                  )
                  else -> break
              }
          }
          // For example, a payload of {} leaves _cart null, and missingField then fails with an
          // error naming "cart".
          return SetPaymentMethodOnCartMutation.SetPaymentMethodOnCart(
              cart = _cart ?: missingField(reader, "cart")
          )
      }

      override fun toJson(
          writer: JsonWriter,
          customScalarAdapters: CustomScalarAdapters,
          value: SetPaymentMethodOnCartMutation.SetPaymentMethodOnCart,
      ) {
          writer.name("cart")
          Cart.obj(true).toJson(writer, customScalarAdapters, value.cart)
      }

      private val RESPONSE_NAMES: List<String> = listOf(
          "cart",
      )
  }
}
