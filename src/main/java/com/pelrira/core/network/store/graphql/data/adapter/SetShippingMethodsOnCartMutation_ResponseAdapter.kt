/*
 * Converts the JSON response of the set-shipping-methods-on-cart mutation to and from its Kotlin
 * model, with one adapter for each level: Data, then SetShippingMethodsOnCart, then Cart. Each
 * fromJson asks selectName for its known names and stops at the first result other than 0. Cart
 * reads __typename, rewinds, and hands the whole object to the cart fragment adapter. That rewind
 * needs a buffered object, which SetShippingMethodsOnCart supplies through obj(true).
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
import com.pelrira.core.network.store.graphql.data.SetShippingMethodsOnCartMutation
import com.pelrira.core.network.store.graphql.data.fragment.CartFragmentImpl_ResponseAdapter

object SetShippingMethodsOnCartMutation_ResponseAdapter {
  public object Data : Adapter<SetShippingMethodsOnCartMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "setShippingMethodsOnCart"
    )

    /**
     * An absent or JSON-null setShippingMethodsOnCart leaves the field null instead of failing,
     * because the adapter is wrapped in nullable().
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        SetShippingMethodsOnCartMutation.Data {
      var setShippingMethodsOnCart: SetShippingMethodsOnCartMutation.SetShippingMethodsOnCart? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> setShippingMethodsOnCart =
              SetShippingMethodsOnCart.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return SetShippingMethodsOnCartMutation.Data(
        setShippingMethodsOnCart = setShippingMethodsOnCart
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SetShippingMethodsOnCartMutation.Data
    ) {
      // Only names and values are written here; the obj() wrapper opens and closes the surrounding
      // JSON object.
      writer.name("setShippingMethodsOnCart")
      SetShippingMethodsOnCart.obj().nullable().toJson(writer,
          customScalarAdapters, value.setShippingMethodsOnCart)
    }
  }

  public object Cart : Adapter<SetShippingMethodsOnCartMutation.Cart> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        SetShippingMethodsOnCartMutation.Cart {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Moves the reader back to the start of this object, so the fragment adapter sees every
      // field, including any passed while looking for __typename. This only works because
      // SetShippingMethodsOnCart reads the cart through obj(true), which buffers it.
      reader.rewind()
      val cartFragment = CartFragmentImpl_ResponseAdapter.CartFragment.fromJson(reader,
          customScalarAdapters)

      // __typename is required, so a response without it fails here through missingField instead
      // of building a Cart.
      return SetShippingMethodsOnCartMutation.Cart(
        __typename = __typename ?: missingField(reader, "__typename"),
        cartFragment = cartFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SetShippingMethodsOnCartMutation.Cart
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // The fragment's fields go into the same JSON object right after __typename, so the output
      // stays one flat object and is not nested.
      CartFragmentImpl_ResponseAdapter.CartFragment.toJson(writer, customScalarAdapters,
          value.cartFragment)
    }
  }

  public object SetShippingMethodsOnCart :
      Adapter<SetShippingMethodsOnCartMutation.SetShippingMethodsOnCart> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "cart"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        SetShippingMethodsOnCartMutation.SetShippingMethodsOnCart {
      var cart: SetShippingMethodsOnCartMutation.Cart? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the cart object; without it, the rewind inside Cart.fromJson could
          // not return to the object's first field.
          0 -> cart = Cart.obj(true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // cart is non-null in the model, so a response with no cart key fails through missingField.
      return SetShippingMethodsOnCartMutation.SetShippingMethodsOnCart(
        cart = cart ?: missingField(reader, "cart")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SetShippingMethodsOnCartMutation.SetShippingMethodsOnCart
    ) {
      writer.name("cart")
      Cart.obj(true).toJson(writer, customScalarAdapters, value.cart)
    }
  }
}
