/*
 * Converts the JSON response of PlaceOrderMutation to and from its Kotlin model. Data holds an
 * optional placeOrder, which must contain an order; the order needs order_number,
 * order_number_hash and a payment_url object, and that object carries optional payment_url and
 * error strings. Each adapter's fromJson collects its fields by name in any order and builds the
 * model, while toJson writes the same keys in the order of RESPONSE_NAMES.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.PlaceOrderMutation

object PlaceOrderMutation_ResponseAdapter {
  object Data : Adapter<PlaceOrderMutation.Data> {
    /**
     * Index 0 in this list is matched by the 0 branch in fromJson; a name added without a matching
     * branch would fall to else and end the loop early.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "placeOrder"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PlaceOrderMutation.Data {
      var _placeOrder: PlaceOrderMutation.PlaceOrder? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _placeOrder = PlaceOrderMutation_ResponseAdapter.PlaceOrder.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return PlaceOrderMutation.Data(
        placeOrder = _placeOrder
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PlaceOrderMutation.Data) {
      writer.name("placeOrder")
      PlaceOrderMutation_ResponseAdapter.PlaceOrder.obj().nullable().toJson(writer, customScalarAdapters, value.placeOrder)
    }
  }

  object Order : Adapter<PlaceOrderMutation.Order> {
    /**
     * The order of these names sets the indexes 0 to 2 used by the when branches below.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "order_number",
      "order_number_hash",
      "payment_url"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PlaceOrderMutation.Order {
      var _order_number: String? = null
      var _order_number_hash: String? = null
      var _payment_url: PlaceOrderMutation.Payment_url? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _order_number = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _order_number_hash = StringAdapter.fromJson(reader, customScalarAdapters)
          // This nested object is also named payment_url and holds its own payment_url key; the
          // outer key is parsed by the Payment_url adapter, not as a string.
          2 -> _payment_url = PlaceOrderMutation_ResponseAdapter.Payment_url.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // All three fields are required: any one still null after the loop makes missingField fail
      // the parse, e.g. an order with only order_number and payment_url fails on
      // order_number_hash.
      return PlaceOrderMutation.Order(
          order_number = _order_number ?: missingField(reader, "order_number"),
        order_number_hash = _order_number_hash ?: missingField(reader, "order_number_hash"),
        payment_url = _payment_url ?: missingField(reader, "payment_url")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PlaceOrderMutation.Order) {
      writer.name("order_number")
      StringAdapter.toJson(writer, customScalarAdapters, value.order_number)

      writer.name("order_number_hash")
      StringAdapter.toJson(writer, customScalarAdapters, value.order_number_hash)

      writer.name("payment_url")
      PlaceOrderMutation_ResponseAdapter.Payment_url.obj().toJson(writer, customScalarAdapters, value.payment_url)
    }
  }

  object Payment_url : Adapter<PlaceOrderMutation.Payment_url> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "payment_url",
      "error"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PlaceOrderMutation.Payment_url {
      var _payment_url: String? = null
      var _error: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // NullableStringAdapter accepts JSON null, so {"payment_url": null, "error": "x"} gives
          // Payment_url(payment_url = null, error = "x"); absent keys also stay null.
          0 -> _payment_url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _error = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return PlaceOrderMutation.Payment_url(
        payment_url = _payment_url,
        error = _error
      )
    }

    /**
     * Both keys are always written, as JSON null when the value is null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PlaceOrderMutation.Payment_url) {
      writer.name("payment_url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.payment_url)

      writer.name("error")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.error)
    }
  }

  object PlaceOrder : Adapter<PlaceOrderMutation.PlaceOrder> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "order"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PlaceOrderMutation.PlaceOrder {
      var _order: PlaceOrderMutation.Order? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Order has no nullable() wrapper, unlike placeOrder in Data, so a placeOrder that is
          // present needs an order object.
          0 -> _order = PlaceOrderMutation_ResponseAdapter.Order.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return PlaceOrderMutation.PlaceOrder(
          order = _order ?: missingField(reader, "order")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PlaceOrderMutation.PlaceOrder) {
      writer.name("order")
      PlaceOrderMutation_ResponseAdapter.Order.obj().toJson(writer, customScalarAdapters, value.order)
    }
  }
}
