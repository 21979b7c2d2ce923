/*
 * Converts the availableBookStores response JSON to and from the query's Data and
 * AvailableBookStore classes. Data reads the top-level field and hands each list element to
 * AvailableBookStore, wrapped with obj() for the object braces, nullable() for null entries and
 * list() for the array. Each fromJson gathers values into nullable locals while selectName matches
 * field names, leaves the loop on any unmatched result, then demands the required fields through
 * missingField. Each toJson writes the same names in a fixed order and leaves the enclosing braces
 * to the obj() wrapper.
 */
package com.pelrira.core.network.store.graphql.data.sap.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.sap.AvailableBookStoresQuery

object AvailableBookStoresQuery_ResponseAdapter {
  object Data : Adapter<AvailableBookStoresQuery.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AvailableBookStoresQuery.Data {
      // Starts as null so that an absent field can be detected after the loop.
      var _availableBookStores: List<AvailableBookStoresQuery.AvailableBookStore?>? = null
      loop@ while (true) {
        // Only index 0 stores a value; any other result from selectName ends the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _availableBookStores =
              AvailableBookStore.obj().nullable().list().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // missingField returns Nothing, so a response without the list fails here instead of
      // producing an empty list.
      return AvailableBookStoresQuery.Data(
        availableBookStores = _availableBookStores ?: missingField(reader, "availableBookStores")
        )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: AvailableBookStoresQuery.Data
    ) {
      // The name has to be written before its value; the caller's obj() wrapper opens and closes
      // the object.
      writer.name("availableBookStores")
      AvailableBookStore.obj().nullable().list().toJson(writer, customScalarAdapters, value.availableBookStores)
    }

    private val RESPONSE_NAMES: List<String> = listOf(
      "availableBookStores"
    )
  }

  object AvailableBookStore : Adapter<AvailableBookStoresQuery.AvailableBookStore> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AvailableBookStoresQuery.AvailableBookStore {
      // Every local starts null, so a field that never appears stays null after the loop.
      var _url: String? = null
      var _apiUrl: String? = null
      var _language: String? = null
      var _langCode: String? = null
      var _storeName: String? = null
      var _storeCode: String? = null
      var _currency: String? = null
      var _status: Boolean? = null
      var _integrationToken: String? = null
      var _providerID: String? = null
      loop@ while (true) {
        // Each branch index is the field's position in RESPONSE_NAMES. Reordering that list
        // without also reordering these branches would store values in the wrong variables.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _url = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _apiUrl = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _language = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _langCode = StringAdapter.fromJson(reader, customScalarAdapters)
          4 -> _storeName = StringAdapter.fromJson(reader, customScalarAdapters)
          5 -> _storeCode = StringAdapter.fromJson(reader, customScalarAdapters)
          6 -> _currency = StringAdapter.fromJson(reader, customScalarAdapters)
          7 -> _status = BooleanAdapter.fromJson(reader, customScalarAdapters)
          // NullableStringAdapter accepts a JSON null, so these two fields may be null or missing
          // without causing an error.
          8 -> _integrationToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          9 -> _providerID = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // Required fields are checked in argument order. For example, the input
      // {"url":"a","status":true} leaves _apiUrl null, so missingField reports "apiUrl" before any
      // of the later missing fields.
      return AvailableBookStoresQuery.AvailableBookStore(
        url = _url ?: missingField(reader, "url"),
        apiUrl = _apiUrl ?: missingField(reader, "apiUrl"),
        language = _language ?: missingField(reader, "language"),
        langCode = _langCode ?: missingField(reader, "langCode"),
        storeName = _storeName ?: missingField(reader, "storeName"),
        storeCode = _storeCode ?: missingField(reader, "storeCode"),
        currency = _currency ?: missingField(reader, "currency"),
        status = _status ?: missingField(reader, "status"),
        integrationToken = _integrationToken,
        providerID = _providerID
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: AvailableBookStoresQuery.AvailableBookStore
    ) {
      // All ten names are always written, including the two nullable ones, which are written as
      // null when unset.
      writer.name("url")
      StringAdapter.toJson(writer, customScalarAdapters, value.url)

      writer.name("apiUrl")
      StringAdapter.toJson(writer, customScalarAdapters, value.apiUrl)

      writer.name("language")
      StringAdapter.toJson(writer, customScalarAdapters, value.language)

      writer.name("langCode")
      StringAdapter.toJson(writer, customScalarAdapters, value.langCode)

      writer.name("storeName")
      StringAdapter.toJson(writer, customScalarAdapters, value.storeName)

      writer.name("storeCode")
      StringAdapter.toJson(writer, customScalarAdapters, value.storeCode)

      writer.name("currency")
      StringAdapter.toJson(writer, customScalarAdapters, value.currency)

      writer.name("status")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.status)

      writer.name("integrationToken")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.integrationToken)

      writer.name("providerID")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.providerID)
    }

    /**
     * selectName returns positions in this list, and the fromJson branches 0 to 9 depend on them.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "url",
      "apiUrl",
      "language",
      "langCode",
      "storeName",
      "storeCode",
      "currency",
      "status",
      "integrationToken",
      "providerID"
    )
  }
}
