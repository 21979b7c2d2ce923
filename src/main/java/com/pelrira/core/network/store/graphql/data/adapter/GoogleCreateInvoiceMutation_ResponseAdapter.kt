/*
 * Converts the googleCreateInvoice mutation response between JSON and model objects. Data reads
 * the root key and passes the nested object to GoogleCreateInvoice, which reads success and
 * message. Each fromJson loop stops at the first key not in its RESPONSE_NAMES.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.GoogleCreateInvoiceMutation

object GoogleCreateInvoiceMutation_ResponseAdapter {
  /**
   * @see GoogleCreateInvoiceMutation.Data
   */
  object Data : Adapter<GoogleCreateInvoiceMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("googleCreateInvoice")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GoogleCreateInvoiceMutation.Data {
      // Stays null when the key is absent, and Data accepts that without a missingField check.
      var googleCreateInvoice: GoogleCreateInvoiceMutation.GoogleCreateInvoice? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() opens and closes the nested JSON object around GoogleCreateInvoice.fromJson, and
          // nullable() turns a JSON null into a null result instead of a failure.
          0 -> googleCreateInvoice = GoogleCreateInvoiceMutation_ResponseAdapter.GoogleCreateInvoice.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GoogleCreateInvoiceMutation.Data(
        googleCreateInvoice = googleCreateInvoice
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GoogleCreateInvoiceMutation.Data) {
      writer.name("googleCreateInvoice")
      GoogleCreateInvoiceMutation_ResponseAdapter.GoogleCreateInvoice.obj().nullable().toJson(writer, customScalarAdapters, value.googleCreateInvoice)
    }
  }

  /**
   * @see GoogleCreateInvoiceMutation.GoogleCreateInvoice
   */
  object GoogleCreateInvoice : Adapter<GoogleCreateInvoiceMutation.GoogleCreateInvoice> {
    private val RESPONSE_NAMES: List<String> = listOf("success", "message")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GoogleCreateInvoiceMutation.GoogleCreateInvoice {
      var success: Boolean? = null
      var message: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // BooleanAdapter expects a non-null boolean, so a JSON null here fails instead of
          // leaving success null.
          0 -> success = BooleanAdapter.fromJson(reader, customScalarAdapters)
          // An absent key and a JSON null both leave message null, so the two cases cannot be told
          // apart.
          1 -> message = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Only an absent success key gets here; missingField throws, so the !! below never sees
      // null.
      if (success == null) {
        missingField(reader, "success")
      }

      return GoogleCreateInvoiceMutation.GoogleCreateInvoice(
        success = success!!,
        message = message
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GoogleCreateInvoiceMutation.GoogleCreateInvoice) {
      // Writes success and then message; message is written as JSON null when unset, so both keys
      // are always present.
      writer.name("success")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.success)

      writer.name("message")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.message)
    }
  }
}
