package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.CurrencyEnum_ResponseAdapter

/**
 * Each nested object maps one selection set of GetOrdersQuery between JSON and its data class;
 * fromJson expects the reader already inside the object and leaves the closing brace to the
 * caller.
 */
public object GetOrdersQuery_ResponseAdapter {
  public object Gift_card : Adapter<GetOrdersQuery.Gift_card> {
    private val RESPONSE_NAMES: List<String> = listOf("sender_name", "recipient_email", "message")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Gift_card {
      var sender_name: String? = null
      var recipient_email: String? = null
      var message: String? = null
      loop@ while (true) {
        // selectName returns the index of the next key in RESPONSE_NAMES; keys not in the list are
        // skipped, so the loop only ends at the end of the object.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> sender_name = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> recipient_email = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> message = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // All three fields are nullable, so an object with none of these keys still yields a
      // Gift_card with every field null.
      return GetOrdersQuery.Gift_card(
        sender_name = sender_name,
        recipient_email = recipient_email,
        message = message
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Gift_card
    ) {
      // Fields are written in RESPONSE_NAMES order, and null values are written as JSON null
      // rather than omitted, so every key is always present in the output.
      writer.name("sender_name")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.sender_name)
      writer.name("recipient_email")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.recipient_email)
      writer.name("message")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.message)
    }
  }

  public object Entered_option : Adapter<GetOrdersQuery.Entered_option> {
    private val RESPONSE_NAMES: List<String> = listOf("label", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Entered_option {
      var label: String? = null
      var value: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> label = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> value = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // label and value use the non-null StringAdapter; an absent key throws through missingField
      // instead of building a partial option.
      return GetOrdersQuery.Entered_option(
        label = label ?: missingField(reader, "label"),
        value = value ?: missingField(reader, "value")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Entered_option
    ) {
      writer.name("label")
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.label)
      writer.name("value")
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  public object Invoice : Adapter<GetOrdersQuery.Invoice> {
    private val RESPONSE_NAMES: List<String> = listOf("id", "pdf_link")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Invoice {
      var id: String? = null
      var pdf_link: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> pdf_link = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // Only id is required; pdf_link stays null when the key is absent or the JSON value is null.
      return GetOrdersQuery.Invoice(
        id = id ?: missingField(reader, "id"),
        pdf_link = pdf_link
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Invoice
    ) {
      // id is written with the non-null adapter, matching the required read path above.
      writer.name("id")
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("pdf_link")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.pdf_link)
    }
  }

  /**
   * amount is read through Amount4 wrapped by obj(), so the nested object is entered and left
   * here; the list index 0 must stay paired with "amount".
   */
  public object Discount2 : Adapter<GetOrdersQuery.Discount2> {
    private val RESPONSE_NAMES: List<String> = listOf("amount", "label")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Discount2 {
      var amount: GetOrdersQuery.Amount4? = null
      var label: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A JSON null for amount is not accepted by this non-nullable adapter, while an absent
          // key is reported by missingField below.
          0 -> amount = Amount4.obj().fromJson(reader, customScalarAdapters)
          1 -> label = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return GetOrdersQuery.Discount2(
        amount = amount ?: missingField(reader, "amount"),
        label = label ?: missingField(reader, "label")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Discount2
    ) {
      writer.name("amount")
      Amount4.obj().toJson(writer, customScalarAdapters, value.amount)
      writer.name("label")
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.label)
    }
  }

  /**
   * Both fields are optional, so a total with no currency or no value is kept as null rather than
   * rejected.
   */
  public object Grand_total : Adapter<GetOrdersQuery.Grand_total> {
    private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Grand_total {
      var currency: CurrencyEnum? = null
      var value: Double? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The currency is decoded by the generated enum adapter; nullable() lets an explicit
          // JSON null pass through as null.
          0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          1 -> value = Adapters.NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return GetOrdersQuery.Grand_total(
        currency = currency,
        value = value
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Grand_total
    ) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
      writer.name("value")
      Adapters.NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }
}
