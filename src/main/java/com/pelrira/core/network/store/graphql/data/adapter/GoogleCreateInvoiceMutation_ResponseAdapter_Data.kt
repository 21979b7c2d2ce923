package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.GoogleCreateInvoiceMutation

/**
 * @see GoogleCreateInvoiceMutation.Data
 */
object `GoogleCreateInvoiceMutation_ResponseAdapter$Data` : Adapter<GoogleCreateInvoiceMutation.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("googleCreateInvoice")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GoogleCreateInvoiceMutation.Data {
    var googleCreateInvoice: GoogleCreateInvoiceMutation.GoogleCreateInvoice? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> googleCreateInvoice = `GoogleCreateInvoiceMutation_ResponseAdapter$GoogleCreateInvoice`.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return GoogleCreateInvoiceMutation.Data(
      googleCreateInvoice = googleCreateInvoice
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GoogleCreateInvoiceMutation.Data) {
    writer.name("googleCreateInvoice")
    `GoogleCreateInvoiceMutation_ResponseAdapter$GoogleCreateInvoice`.obj().nullable().toJson(writer, customScalarAdapters, value.googleCreateInvoice)
  }
}
