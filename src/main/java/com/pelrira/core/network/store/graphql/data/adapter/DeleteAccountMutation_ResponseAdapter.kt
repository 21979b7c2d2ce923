/*
 * Converts the response of the account-deletion mutation to and from its Kotlin model in three
 * nested levels: Data, the mpGdprDeleteCustomerAccountRequest object, and its Result with a
 * message and a validation flag. Reading goes from the outside in: each level collects its listed
 * fields in a loop and hands nested objects to the next adapter through obj(). Writing emits the
 * same field names in the same order. The outer request object may be null, but when it is there,
 * its result and both result fields are required.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.DeleteAccountMutation

object DeleteAccountMutation_ResponseAdapter {
  object Data : Adapter<DeleteAccountMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "mpGdprDeleteCustomerAccountRequest"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        DeleteAccountMutation.Data {
      var _mpGdprDeleteCustomerAccountRequest: DeleteAccountMutation.MpGdprDeleteCustomerAccountRequest? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // nullable() turns a JSON null into a null request, and an absent field also leaves it
          // null; unlike the inner levels, Data has no missingField check for it.
          0 -> _mpGdprDeleteCustomerAccountRequest = MpGdprDeleteCustomerAccountRequest.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return DeleteAccountMutation.Data(
        mpGdprDeleteCustomerAccountRequest = _mpGdprDeleteCustomerAccountRequest
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: DeleteAccountMutation.Data
    )  {
      writer.name("mpGdprDeleteCustomerAccountRequest")
      MpGdprDeleteCustomerAccountRequest.obj().nullable().toJson(writer, customScalarAdapters, value.mpGdprDeleteCustomerAccountRequest)
    }
  }

  object MpGdprDeleteCustomerAccountRequest : Adapter<DeleteAccountMutation.MpGdprDeleteCustomerAccountRequest> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "result"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        DeleteAccountMutation.MpGdprDeleteCustomerAccountRequest {
      var _result: DeleteAccountMutation.Result? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _result = Result.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A request object without result throws through missingField, even though the enclosing
      // field itself may be null.
      return DeleteAccountMutation.MpGdprDeleteCustomerAccountRequest(
        result = _result ?: missingField(reader, "result")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: DeleteAccountMutation.MpGdprDeleteCustomerAccountRequest
    )  {
      writer.name("result")
      Result.obj().toJson(writer, customScalarAdapters, value.result)
    }
  }

  object Result : Adapter<DeleteAccountMutation.Result> {
    /**
     * The positions in this list fix the indices 0 and 1 that the when below matches, whichever of
     * the two fields comes first in the JSON.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "message",
      "validation"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        DeleteAccountMutation.Result {
      var _message: String? = null
      var _validation: Boolean? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _message = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _validation = BooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Both fields are required. For example, {"message":"ok"} without validation passes the
      // first elvis and then throws on validation, because missingField is reached only when the
      // value is null.
      return DeleteAccountMutation.Result(
        message = _message ?: missingField(reader, "message"),
        validation = _validation ?: missingField(reader, "validation")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: DeleteAccountMutation.Result
    )  {
      // Writes message before validation, the same order as RESPONSE_NAMES.
      writer.name("message")
      StringAdapter.toJson(writer, customScalarAdapters, value.message)
      writer.name("validation")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.validation)
    }
  }
}
