package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.BillingAddressInput

/**
 * Serializes only; reading this type from a response is rejected outright.
 */
object BillingAddressInput_InputAdapter : Adapter<BillingAddressInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BillingAddressInput {
    // An input object never appears in a response, so parsing one signals misuse.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: BillingAddressInput,
  ) {
    // Absent fields are skipped entirely, while Present(null) writes an explicit JSON null, which
    // the server can treat differently from omission.
    if (value.address is Optional.Present) {
      writer.name("address")
      // Nested address is written through its own input adapter inside the current object.
      Adapters._present(Adapters._nullable(Adapters._obj(CartAddressInput_InputAdapter))).toJson(writer,
          customScalarAdapters, value.address)
    }
    if (value.customer_address_id is Optional.Present) {
      writer.name("customer_address_id")
      Adapters._present(Adapters.NullableIntAdapter).toJson(writer, customScalarAdapters,
          value.customer_address_id)
    }
    if (value.same_as_shipping is Optional.Present) {
      writer.name("same_as_shipping")
      Adapters._present(Adapters.NullableBooleanAdapter).toJson(writer, customScalarAdapters,
          value.same_as_shipping)
    }
    if (value.use_for_shipping is Optional.Present) {
      writer.name("use_for_shipping")
      Adapters._present(Adapters.NullableBooleanAdapter).toJson(writer, customScalarAdapters,
          value.use_for_shipping)
    }
  }
}
