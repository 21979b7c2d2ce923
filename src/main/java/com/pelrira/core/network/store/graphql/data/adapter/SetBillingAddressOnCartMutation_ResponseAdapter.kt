/*
 * Converts the JSON response of the set-billing-address mutation to and from its Kotlin model.
 * Data reads the optional setBillingAddressOnCart result, whose required cart field is parsed by
 * Cart. Cart reads __typename, then rewinds the buffered object and passes it to the cart fragment
 * adapter, which is why SetBillingAddressOnCart wraps Cart in obj(true). Each toJson writes the
 * same fields that its fromJson reads.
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
import com.pelrira.core.network.store.graphql.data.SetBillingAddressOnCartMutation
import com.pelrira.core.network.store.graphql.data.fragment.CartFragmentImpl_ResponseAdapter

object SetBillingAddressOnCartMutation_ResponseAdapter {
  object Data : Adapter<SetBillingAddressOnCartMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("setBillingAddressOnCart")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetBillingAddressOnCartMutation.Data {
      var _setBillingAddressOnCart: SetBillingAddressOnCartMutation.SetBillingAddressOnCart? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The result may be JSON null or absent, and either case leaves setBillingAddressOnCart
          // null in Data.
          0 -> _setBillingAddressOnCart = SetBillingAddressOnCartMutation_ResponseAdapter.SetBillingAddressOnCart.obj(false).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return SetBillingAddressOnCartMutation.Data(
        setBillingAddressOnCart = _setBillingAddressOnCart
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: SetBillingAddressOnCartMutation.Data) {
      writer.name("setBillingAddressOnCart")
      SetBillingAddressOnCartMutation_ResponseAdapter.SetBillingAddressOnCart.obj(false).nullable().toJson(writer, customScalarAdapters, value.setBillingAddressOnCart)
    }
  }

  object Cart : Adapter<SetBillingAddressOnCartMutation.Cart> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    /**
     * Reads only __typename on the first pass. The rewind below relies on the buffered reader that
     * obj(true) supplies in SetBillingAddressOnCart.fromJson.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetBillingAddressOnCartMutation.Cart {
      var _typename: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Returns to the start of the cart object so the cart fragment adapter can read its own
      // fields from the beginning.
      reader.rewind()
      val cartFragment = CartFragmentImpl_ResponseAdapter.CartFragment.fromJson(reader, customScalarAdapters)
      return SetBillingAddressOnCartMutation.Cart(
        __typename = _typename ?: missingField(reader, "__typename"),
        cartFragment = cartFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: SetBillingAddressOnCartMutation.Cart) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // Fragment fields go into the same JSON object after __typename, without a nested key.
      CartFragmentImpl_ResponseAdapter.CartFragment.toJson(writer, customScalarAdapters, value.cartFragment)
    }
  }

  object SetBillingAddressOnCart : Adapter<SetBillingAddressOnCartMutation.SetBillingAddressOnCart> {
    private val RESPONSE_NAMES: List<String> = listOf("cart")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetBillingAddressOnCartMutation.SetBillingAddressOnCart {
      var _cart: SetBillingAddressOnCartMutation.Cart? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // cart has no nullable() wrapper, and obj(true) buffers the object so Cart can rewind
          // it.
          0 -> _cart = SetBillingAddressOnCartMutation_ResponseAdapter.Cart.obj(true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // If the cart key never appears, missingField raises an error rather than building a result
      // without a cart.
      return SetBillingAddressOnCartMutation.SetBillingAddressOnCart(
        cart = _cart ?: missingField(reader, "cart")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: SetBillingAddressOnCartMutation.SetBillingAddressOnCart) {
      writer.name("cart")
      SetBillingAddressOnCartMutation_ResponseAdapter.Cart.obj(true).toJson(writer, customScalarAdapters, value.cart)
    }
  }
}
