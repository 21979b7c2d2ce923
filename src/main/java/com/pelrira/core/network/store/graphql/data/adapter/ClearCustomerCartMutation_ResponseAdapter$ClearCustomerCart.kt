package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.ClearCustomerCartMutation
import com.pelrira.core.network.store.graphql.data.type.ClearCustomerCartStatusesEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.ClearCustomerCartStatusesEnum_ResponseAdapter

/**
 * Holds the result status of clearing the customer cart.
 */
object `ClearCustomerCartMutation_ResponseAdapter$ClearCustomerCart` :
    Adapter<ClearCustomerCartMutation.ClearCustomerCart> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "status"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ClearCustomerCartMutation.ClearCustomerCart {
    var status: ClearCustomerCartStatusesEnum? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // An explicit JSON null is still passed to the enum adapter, so null is caught only when
        // the key is absent or the enum adapter returns null.
        0 -> status =
            ClearCustomerCartStatusesEnum_ResponseAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // status is non-null in the model. If the key is absent, missingField raises an error instead
    // of returning a half-built object.
    if (status == null) {
      missingField(reader, "status")
    }
    return ClearCustomerCartMutation.ClearCustomerCart(
      status = status
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ClearCustomerCartMutation.ClearCustomerCart,
  ) {
    writer.name("status")
    ClearCustomerCartStatusesEnum_ResponseAdapter.toJson(writer, customScalarAdapters,
        value.status)
  }
}
