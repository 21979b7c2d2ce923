package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery
import com.pelrira.core.network.store.graphql.data.fragment.OrderAddressFragment
import com.pelrira.core.network.store.graphql.data.fragment.OrderAddressFragmentImpl_ResponseAdapter_OrderAddressFragment

/**
 * Holds __typename plus the address fields, which the fragment adapter reads from the same JSON
 * object.
 */
public object GetOrdersQuery_ResponseAdapter_Shipping_address : Adapter<GetOrdersQuery.Shipping_address> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetOrdersQuery.Shipping_address {
    var __typename: String? = null
    // The label lets break leave the while loop rather than only the when block.
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> {
          break@loop
        }
      }
    }
    // The fragment reads the same object again from the start
    reader.rewind()
    // The fragment adapter needs the reader at the object's start; without the rewind above it
    // would see only the fields after __typename.
    val orderAddressFragment: OrderAddressFragment = OrderAddressFragmentImpl_ResponseAdapter_OrderAddressFragment.fromJson(reader, customScalarAdapters)
    // __typename must have been present in the first pass, or missingField throws.
    return GetOrdersQuery.Shipping_address(
      __typename = __typename ?: missingField(reader, "__typename"),
      orderAddressFragment = orderAddressFragment
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetOrdersQuery.Shipping_address,
  ) {
    // __typename goes first. The fragment then writes its own fields into the same object, not
    // into a nested one.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    OrderAddressFragmentImpl_ResponseAdapter_OrderAddressFragment.toJson(writer, customScalarAdapters, value.orderAddressFragment)
  }
}
