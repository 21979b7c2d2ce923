/*
 * Converts the JSON response of the order-info query into nested GetOrderInfoQuery model objects
 * and back, with one Adapter object per response type. Data reads the top-level "getOrderInfo"
 * field and hands it to GetOrderInfo, which hands "order" to Order, which in turn uses Total (then
 * Grand_total) and Payment_method. Parsing and writing therefore both walk the tree from the root
 * down to the leaves. Each fromJson collects values in local variables while selectName matches a
 * known name, then builds the model, calling missingField for a required field that never arrived.
 * Each toJson writes every field in a fixed order, nullable ones included.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.GetOrderInfoQuery
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.CurrencyEnum_ResponseAdapter

object GetOrderInfoQuery_ResponseAdapter {
  object Data : Adapter<GetOrderInfoQuery.Data> {
    /**
     * The position of each name in this list is the index that selectName returns, and the when
     * branches below match on that index, so the list and the branch numbers must change together.
     */
    private val RESPONSE_NAMES: List<String> = listOf("getOrderInfo")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrderInfoQuery.Data {
      var _getOrderInfo: GetOrderInfoQuery.GetOrderInfo? = null
      // The loop runs while selectName reports a known name; any other result ends it through the
      // else branch, and the object is built from whatever was collected.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The adapter chain accepts JSON null here, so a null or absent "getOrderInfo" leaves
          // the result's field null instead of failing.
          0 -> _getOrderInfo = GetOrderInfo.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Nothing is required at this level, unlike the nested adapters that call missingField.
      return GetOrderInfoQuery.Data(
        getOrderInfo = _getOrderInfo
      )
    }

    /**
     * The output holds exactly one field, and a null value is written through the nullable adapter
     * as JSON null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetOrderInfoQuery.Data) {
      writer.name("getOrderInfo")
      GetOrderInfo.obj().nullable().toJson(writer, customScalarAdapters, value.getOrderInfo)
    }
  }

  /**
   * Holds two optional strings and a required order object.
   */
  object GetOrderInfo : Adapter<GetOrderInfoQuery.GetOrderInfo> {
    private val RESPONSE_NAMES: List<String> = listOf("restored_quote_id", "message", "order")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrderInfoQuery.GetOrderInfo {
      var _restored_quote_id: String? = null
      var _message: String? = null
      var _order: GetOrderInfoQuery.Order? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _restored_quote_id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _message = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // The chain has no nullable() step, unlike the string fields above, so "order" is
          // treated as a non-null object.
          2 -> _order = Order.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // If "order" was never matched, missingField is called with the reader, so both strings may
      // parse and the object is still not built.
      return GetOrderInfoQuery.GetOrderInfo(
        restored_quote_id = _restored_quote_id,
        message = _message,
        order = _order ?: missingField(reader, "order")
      )
    }

    /**
     * Fields are written in the same order as RESPONSE_NAMES, and null strings are written as JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetOrderInfoQuery.GetOrderInfo) {
      writer.name("restored_quote_id")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.restored_quote_id)

      writer.name("message")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.message)

      writer.name("order")
      Order.obj().toJson(writer, customScalarAdapters, value.order)
    }
  }

  /**
   * Holds only an optional currency, read and written through the CurrencyEnum response adapter.
   */
  object Grand_total : Adapter<GetOrderInfoQuery.Grand_total> {
    private val RESPONSE_NAMES: List<String> = listOf("currency")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrderInfoQuery.Grand_total {
      var _currency: CurrencyEnum? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The nullable() wrapper lets a JSON null currency become a null property.
          0 -> _currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetOrderInfoQuery.Grand_total(
        currency = _currency
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetOrderInfoQuery.Grand_total) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
    }
  }

  /**
   * Reads ten fields, of which id, number, order_date and status are required and the rest may be
   * null.
   */
  object Order : Adapter<GetOrderInfoQuery.Order> {
    private val RESPONSE_NAMES: List<String> = listOf("id", "number", "customer_email", "cloud_link", "order_date", "payment_url", "status", "total", "can_request_refund", "payment_methods")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrderInfoQuery.Order {
      var _id: String? = null
      var _number: String? = null
      var _customer_email: String? = null
      var _cloud_link: String? = null
      var _order_date: String? = null
      var _payment_url: String? = null
      var _status: String? = null
      var _total: GetOrderInfoQuery.Total? = null
      var _can_request_refund: Boolean? = null
      // The list as a whole is nullable, but each element goes through obj() with no nullable()
      // step, so the elements are non-null Payment_method objects.
      var _payment_methods: List<GetOrderInfoQuery.Payment_method>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _number = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _customer_email = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _cloud_link = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> _order_date = StringAdapter.fromJson(reader, customScalarAdapters)
          5 -> _payment_url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          6 -> _status = StringAdapter.fromJson(reader, customScalarAdapters)
          // Total is optional at this level, although inside Total its grand_total is required.
          7 -> _total = Total.obj().nullable().fromJson(reader, customScalarAdapters)
          8 -> _can_request_refund = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          9 -> _payment_methods = Payment_method.obj().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // For example, input with id "5", number "000005" and status "pending" but no order_date
      // parses those three values and then reaches missingField for "order_date".
      return GetOrderInfoQuery.Order(
        id = _id ?: missingField(reader, "id"),
        number = _number ?: missingField(reader, "number"),
        customer_email = _customer_email,
        cloud_link = _cloud_link,
        order_date = _order_date ?: missingField(reader, "order_date"),
        payment_url = _payment_url,
        status = _status ?: missingField(reader, "status"),
        total = _total,
        can_request_refund = _can_request_refund,
        payment_methods = _payment_methods
      )
    }

    /**
     * All ten names are written in RESPONSE_NAMES order, and nullable properties produce JSON
     * null, so the output always carries every key.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetOrderInfoQuery.Order) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("number")
      StringAdapter.toJson(writer, customScalarAdapters, value.number)

      writer.name("customer_email")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.customer_email)

      writer.name("cloud_link")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.cloud_link)

      writer.name("order_date")
      StringAdapter.toJson(writer, customScalarAdapters, value.order_date)

      writer.name("payment_url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.payment_url)

      writer.name("status")
      StringAdapter.toJson(writer, customScalarAdapters, value.status)

      writer.name("total")
      Total.obj().nullable().toJson(writer, customScalarAdapters, value.total)

      writer.name("can_request_refund")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.can_request_refund)

      writer.name("payment_methods")
      // The list adapter writes a JSON array with one object per payment method, or null when the
      // whole list is null.
      Payment_method.obj().list().nullable().toJson(writer, customScalarAdapters, value.payment_methods)
    }
  }

  /**
   * Both type and name are required strings.
   */
  object Payment_method : Adapter<GetOrderInfoQuery.Payment_method> {
    private val RESPONSE_NAMES: List<String> = listOf("type", "name")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrderInfoQuery.Payment_method {
      var _type: String? = null
      var _name: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _type = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A payment method object that lacks either "type" or "name" fails through missingField.
      return GetOrderInfoQuery.Payment_method(
        type = _type ?: missingField(reader, "type"),
        name = _name ?: missingField(reader, "name")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetOrderInfoQuery.Payment_method) {
      writer.name("type")
      StringAdapter.toJson(writer, customScalarAdapters, value.type)

      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  /**
   * Wraps the required grand_total; Order reads Total itself through a nullable chain.
   */
  object Total : Adapter<GetOrderInfoQuery.Total> {
    private val RESPONSE_NAMES: List<String> = listOf("grand_total")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrderInfoQuery.Total {
      var _grand_total: GetOrderInfoQuery.Grand_total? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _grand_total = Grand_total.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A "total" object present in the input without "grand_total" fails here, even though a null
      // total in Order is accepted.
      return GetOrderInfoQuery.Total(
        grand_total = _grand_total ?: missingField(reader, "grand_total")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetOrderInfoQuery.Total) {
      writer.name("grand_total")
      Grand_total.obj().toJson(writer, customScalarAdapters, value.grand_total)
    }
  }
}
