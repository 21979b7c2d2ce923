/*
 * Converts the customer-cart query result to CustomerCartQuery.Data and back. customerCart is
 * required here, unlike the nullable results in the sibling adapters: Data throws via missingField
 * when it is absent. CustomerCart reads __typename, rewinds the buffered object, and lets
 * CartFragmentImpl_ResponseAdapter parse the cart fields from it.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.fragment.CartFragmentImpl_ResponseAdapter

object CustomerCartQuery_ResponseAdapter {
  /**
   * @see com.pelrira.core.network.store.graphql.data.CustomerCartQuery.Data
   */
  public object Data : Adapter<com.pelrira.core.network.store.graphql.data.CustomerCartQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("customerCart")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.CustomerCartQuery.Data {
      var _customerCart: com.pelrira.core.network.store.graphql.data.CustomerCartQuery.CustomerCart? =
          null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // There is no nullable() wrapper here, so the cart is expected to be a JSON object.
          // obj(true) buffers it so that the rewind in CustomerCart can replay it.
          0 -> _customerCart = CustomerCart.obj(true).fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // If the customerCart key never appeared, missingField throws, so a response without a cart
      // fails to parse instead of yielding an empty Data.
      return com.pelrira.core.network.store.graphql.data.CustomerCartQuery.Data(
          customerCart = _customerCart ?: missingField(reader, "customerCart")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.CustomerCartQuery.Data,
    ) {
      writer.name("customerCart")
      // Written without a null wrapper, so customerCart always produces a JSON object.
      CustomerCart.obj(true).toJson(writer, customScalarAdapters, value.customerCart)
    }
  }

  /**
   * @see com.pelrira.core.network.store.graphql.data.CustomerCartQuery.CustomerCart
   */
  public object CustomerCart :
      Adapter<com.pelrira.core.network.store.graphql.data.CustomerCartQuery.CustomerCart> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.CustomerCartQuery.CustomerCart {
      var __typename: String? = null
      // Only __typename is matched here; the cart fields are left for the fragment adapter.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The fragment fields are read from the start of the same object
      reader.rewind()
      val cartFragment: com.pelrira.core.network.store.graphql.data.fragment.CartFragment =
          CartFragmentImpl_ResponseAdapter.CartFragment.fromJson(reader, customScalarAdapters)
      // Both parts come from one JSON object: __typename from the first pass, and cartFragment
      // from the second pass after the rewind.
      return com.pelrira.core.network.store.graphql.data.CustomerCartQuery.CustomerCart(
          __typename = __typename ?: missingField(reader, "__typename"),
          cartFragment = cartFragment
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.CustomerCartQuery.CustomerCart,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The cart fields follow __typename inside the same object, which the obj(true) wrapper in
      // Data opens and closes.
      CartFragmentImpl_ResponseAdapter.CartFragment.toJson(writer, customScalarAdapters,
          value.cartFragment)
    }
  }
}
