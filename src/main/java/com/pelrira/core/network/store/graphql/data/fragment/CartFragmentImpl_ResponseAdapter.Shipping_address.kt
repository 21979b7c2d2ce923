package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * Adapter for a shipping address that also holds the fields of CartAddressFragment, read from the
 * same JSON object.
 */
public object `CartFragmentImpl_ResponseAdapter$Shipping_address` : Adapter<CartFragment.Shipping_address> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "__typename",
    "selected_shipping_method",
    "available_shipping_methods"
  )

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CartFragment.Shipping_address {
    var __typename: String? = null
    var selected_shipping_method: CartFragment.Selected_shipping_method? = null
    var available_shipping_methods: List<CartFragment.Available_shipping_method?>? = null
    var cartAddressFragment: CartAddressFragment? = null

    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        // The method may be null, so the object adapter is wrapped in nullable().
        1 -> selected_shipping_method = `CartFragmentImpl_ResponseAdapter$Selected_shipping_method`.obj().nullable().fromJson(reader, customScalarAdapters)
        // Both the list and each entry in it may be null, so nullable() wraps the entry adapter
        // and the list adapter alike.
        2 -> available_shipping_methods = `CartFragmentImpl_ResponseAdapter$Available_shipping_method`.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The address fragment reads the same object again from its start
    reader.rewind()
    // The rewind comes first because the address fragment adapter must see the fields this loop
    // already consumed.
    cartAddressFragment = `CartAddressFragmentImpl_ResponseAdapter$CartAddressFragment`.fromJson(reader, customScalarAdapters)
    // Only __typename is required at this level; the two shipping fields may be absent.
    if (__typename == null) {
        missingField(reader, "__typename")
    }
    return CartFragment.Shipping_address(
      __typename = __typename,
      selected_shipping_method = selected_shipping_method,
      available_shipping_methods = available_shipping_methods,
      cartAddressFragment = cartAddressFragment
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CartFragment.Shipping_address
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("selected_shipping_method")
    `CartFragmentImpl_ResponseAdapter$Selected_shipping_method`.obj().nullable().toJson(writer, customScalarAdapters,
        value.selected_shipping_method)
    writer.name("available_shipping_methods")
    `CartFragmentImpl_ResponseAdapter$Available_shipping_method`.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.available_shipping_methods)
    // Writes the fragment's fields into the same object, with no name of its own, to mirror how
    // they are read.
    `CartAddressFragmentImpl_ResponseAdapter$CartAddressFragment`.toJson(writer, customScalarAdapters, value.cartAddressFragment)
  }
}
