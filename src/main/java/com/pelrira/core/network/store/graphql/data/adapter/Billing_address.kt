package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.Assertions
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery
import com.pelrira.core.network.store.graphql.data.fragment.OrderAddressFragmentImpl_ResponseAdapter

object `GetOrdersQuery_ResponseAdapter$Billing_address` : Adapter<GetOrdersQuery.Billing_address> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetOrdersQuery.Billing_address {
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The first pass only reads __typename; rewind returns the reader to the start of this object
    // so the fragment adapter can parse the same keys again.
    reader.rewind()
    val orderAddressFragment =
        OrderAddressFragmentImpl_ResponseAdapter.OrderAddressFragment.fromJson(reader,
        customScalarAdapters)

    // __typename is required: a response without it throws through missingField, while the
    // fragment itself may be parsed first.
    return GetOrdersQuery.Billing_address(
      __typename = __typename ?: Assertions.missingField(reader, "__typename"),
      orderAddressFragment = orderAddressFragment
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetOrdersQuery.Billing_address
  ) {
    writer.name("__typename")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    // The fragment writes its own fields into the same object right after __typename, with no
    // nested key around them.
    OrderAddressFragmentImpl_ResponseAdapter.OrderAddressFragment.toJson(writer,
        customScalarAdapters, value.orderAddressFragment)
  }
}
