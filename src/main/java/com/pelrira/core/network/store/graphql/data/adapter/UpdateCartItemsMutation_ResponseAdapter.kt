/*
 * Converts the update-cart-items mutation's JSON response into UpdateCartItemsMutation objects and
 * back. Data reads the nullable "updateCartItems", and UpdateCartItems reads the required "cart".
 * Cart reads "__typename" and then parses the same object again as a CartFragment. Because Cart
 * reads its object twice, UpdateCartItems wraps it with obj(true), which buffers the object so the
 * reader can be rewound. Writing follows the same order: the typename first, then the fragment's
 * fields into the same object.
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
import com.pelrira.core.network.store.graphql.data.UpdateCartItemsMutation
import com.pelrira.core.network.store.graphql.data.fragment.CartFragmentImpl_ResponseAdapter

object UpdateCartItemsMutation_ResponseAdapter {
  object Data : Adapter<UpdateCartItemsMutation.Data> {
      private val RESPONSE_NAMES: List<String> = listOf(
              "updateCartItems"
      )

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateCartItemsMutation.Data {
          var _updateCartItems: UpdateCartItemsMutation.UpdateCartItems? = null

          while(true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // A null or missing updateCartItems gives Data(updateCartItems = null) rather
                  // than an error.
                  0 -> _updateCartItems = UpdateCartItemsMutation_ResponseAdapter.UpdateCartItems.obj().nullable().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

          return UpdateCartItemsMutation.Data(
                  updateCartItems = _updateCartItems
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateCartItemsMutation.Data) {
          writer.name("updateCartItems")
          UpdateCartItemsMutation_ResponseAdapter.UpdateCartItems.obj().nullable().toJson(writer, customScalarAdapters, value.updateCartItems)

      }
  }

  object Cart : Adapter<UpdateCartItemsMutation.Cart> {
      private val RESPONSE_NAMES: List<String> = listOf(
              "__typename"
      )

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateCartItemsMutation.Cart {
          // Only __typename is picked out on this first pass. All other cart fields are skipped
          // here and read later by the fragment adapter.
          var _typename: String? = null

          while(true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

          // Moves the reader back to the start of the buffered cart object. Without this step, the
          // fragment adapter would find the fields already consumed. Rewinding works only because
          // the object was read with obj(true).
          reader.rewind()
          val cartFragment = CartFragmentImpl_ResponseAdapter.CartFragment.fromJson(reader, customScalarAdapters)

          // The missingField check runs after the fragment has been parsed. A cart without
          // __typename therefore fails only once the fragment read has finished.
          return UpdateCartItemsMutation.Cart(
                  __typename = _typename ?: missingField(reader, "__typename"),
                  cartFragment = cartFragment
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateCartItemsMutation.Cart) {
          writer.name("__typename")
          StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
          // The fragment writes its fields without a name or braces of its own, so they sit beside
          // __typename in one cart object.
          CartFragmentImpl_ResponseAdapter.CartFragment.toJson(writer, customScalarAdapters, value.cartFragment)

      }
  }

  object UpdateCartItems : Adapter<UpdateCartItemsMutation.UpdateCartItems> {
      private val RESPONSE_NAMES: List<String> = listOf(
              "cart"
      )

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateCartItemsMutation.UpdateCartItems {
          var _cart: UpdateCartItemsMutation.Cart? = null

          while(true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // There is no nullable() wrapper here, so a null cart is not turned into a
                  // Kotlin null. An absent cart leaves _cart null, and missingField below then
                  // fails the parse.
                  0 -> _cart = UpdateCartItemsMutation_ResponseAdapter.Cart.obj(true).fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

          return UpdateCartItemsMutation.UpdateCartItems(
                  cart = _cart ?: missingField(reader, "cart")
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateCartItemsMutation.UpdateCartItems) {
          writer.name("cart")
          UpdateCartItemsMutation_ResponseAdapter.Cart.obj(true).toJson(writer, customScalarAdapters, value.cart)

      }
  }
}
