/*
 * Converts the clearCustomerCart mutation's JSON response to its Kotlin model and back. Data holds
 * an optional ClearCustomerCart, whose one required field, status, is read and written by
 * ClearCustomerCartStatusesEnum_ResponseAdapter. No fragment is involved, so neither level rewinds
 * the reader and plain obj() is enough.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.ClearCustomerCartMutation
import com.pelrira.core.network.store.graphql.data.type.ClearCustomerCartStatusesEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.ClearCustomerCartStatusesEnum_ResponseAdapter

object ClearCustomerCartMutation_ResponseAdapter {
  object Data : Adapter<ClearCustomerCartMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "clearCustomerCart"
    )

    /**
     * A missing or null clearCustomerCart field gives a Data with a null result, and the call does
     * not fail at this level.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClearCustomerCartMutation.Data {
      var clearCustomerCart: ClearCustomerCartMutation.ClearCustomerCart? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> clearCustomerCart =
              ClearCustomerCartMutation_ResponseAdapter.ClearCustomerCart.obj().nullable()
              .fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ClearCustomerCartMutation.Data(
        clearCustomerCart = clearCustomerCart
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: ClearCustomerCartMutation.Data,
    ) {
      writer.name("clearCustomerCart")
      ClearCustomerCartMutation_ResponseAdapter.ClearCustomerCart.obj().nullable()
          .toJson(writer, customScalarAdapters, value.clearCustomerCart)
    }
  }

  object ClearCustomerCart :
      Adapter<ClearCustomerCartMutation.ClearCustomerCart> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "status"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClearCustomerCartMutation.ClearCustomerCart {
      // status starts as null so that a response without it can be caught after the loop.
      var status: ClearCustomerCartStatusesEnum? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The status value is converted by the enum adapter rather than by StringAdapter, giving
          // a ClearCustomerCartStatusesEnum directly.
          0 -> status =
              ClearCustomerCartStatusesEnum_ResponseAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // For example, {"clearCustomerCart": {}} reaches this check with status still null, and
      // missingField throws. Since missingField never returns, status is non-null when it is
      // passed below.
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
      // Always writes the status name and its enum value, matching the single field that fromJson
      // expects.
      writer.name("status")
      ClearCustomerCartStatusesEnum_ResponseAdapter.toJson(writer, customScalarAdapters,
          value.status)
    }
  }
}
