package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.MultisafepaytInput

object MultisafepaytInput_InputAdapter : Adapter<MultisafepaytInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MultisafepaytInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MultisafepaytInput,
  ) {
    writer.beginObject()
    writer.name("is_active_payment_token_enabler").value(value.is_active_payment_token_enabler())
    writer.endObject()
  }
}
