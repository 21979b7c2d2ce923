package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

/**
 * Reads and writes one order entry of the orders response. Field names and their indices must
 * match RESPONSE_NAMES below.
 */
object Item : Adapter<GetOrdersQuery.Item> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Item {
    var _order_number: String? = null
    var _id: String? = null
    var can_request_refund: Boolean? = null
    var created_at: String? = null
    var grand_total: Double? = null
    var applied_store_credit: GetOrdersQuery.Applied_store_credit? = null
    var _invoices: List<GetOrdersQuery.Invoice?>? = null
    var total: GetOrdersQuery.Total? = null
    var _status: String? = null
    var items: List<GetOrdersQuery.Item1?>? = null
    var payment_methods: List<GetOrdersQuery.Payment_method?>? = null
    var shipments: List<GetOrdersQuery.Shipment?>? = null
    var billing_address: GetOrdersQuery.Billing_address? = null
    var shipping_address: GetOrdersQuery.Shipping_address? = null
    var shipping_method: String? = null
    var payment_url: String? = null
    var tracking_urls: List<GetOrdersQuery.Tracking_url?>? = null
    // selectName returns the position of the current key in RESPONSE_NAMES. Any result outside
    // 0..16 ends the loop, so this table and the when branches must keep the same order.
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        // StringAdapter is non-nullable, so a JSON null here fails at once rather than being
        // stored as a missing value.
        0 -> _order_number = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> can_request_refund = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        3 -> created_at = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> grand_total = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        5 -> applied_store_credit = Applied_store_credit.obj().nullable().fromJson(reader, customScalarAdapters)
        // Unlike items or shipments, the invoices list itself has no outer nullable(). A null list
        // is rejected, but a null entry inside the list is accepted.
        6 -> _invoices = Invoice.obj().nullable().list().fromJson(reader, customScalarAdapters)
        7 -> total = Total.obj().nullable().fromJson(reader, customScalarAdapters)
        8 -> _status = StringAdapter.fromJson(reader, customScalarAdapters)
        // obj(true) buffers this object. Item1 calls reader.rewind() to read the gift card
        // fragment, which needs a buffered object. Dropping the flag here would break that second
        // read.
        9 -> items = Item1.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
        10 -> payment_methods = Payment_method.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        11 -> shipments = Shipment.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        // Both address objects are read buffered as well, like items.
        12 -> billing_address = Billing_address.obj(true).nullable().fromJson(reader, customScalarAdapters)
        13 -> shipping_address = Shipping_address.obj(true).nullable().fromJson(reader, customScalarAdapters)
        14 -> shipping_method = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        15 -> payment_url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        16 -> tracking_urls = Tracking_url.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // order_number, id, invoices and status are required. If a key never appeared, its local is
    // still null and missingField throws for it. The optional fields simply stay null.
    return GetOrdersQuery.Item(
      order_number = _order_number ?: missingField(reader, "order_number"),
      id = _id ?: missingField(reader, "id"),
      can_request_refund = can_request_refund,
      created_at = created_at,
      grand_total = grand_total,
      applied_store_credit = applied_store_credit,
      invoices = _invoices ?: missingField(reader, "invoices"),
      total = total,
      status = _status ?: missingField(reader, "status"),
      items = items,
      payment_methods = payment_methods,
      shipments = shipments,
      billing_address = billing_address,
      shipping_address = shipping_address,
      shipping_method = shipping_method,
      payment_url = payment_url,
      tracking_urls = tracking_urls
    )
  }

  /**
   * Every key is written, even when its value is null, so output always carries all 17 names. They
   * follow the same order and wrapping as fromJson, which keeps a round trip consistent.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetOrdersQuery.Item
  ) {
    writer.name("order_number")
    StringAdapter.toJson(writer, customScalarAdapters, value.order_number)

    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)

    writer.name("can_request_refund")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.can_request_refund)

    writer.name("created_at")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.created_at)

    writer.name("grand_total")
    NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.grand_total)

    writer.name("applied_store_credit")
    Applied_store_credit.obj().nullable().toJson(writer, customScalarAdapters, value.applied_store_credit)

    writer.name("invoices")
    // This must use the same wrapping as the read side: no outer nullable(), because invoices is
    // not nullable on the model.
    Invoice.obj().nullable().list().toJson(writer, customScalarAdapters, value.invoices)

    writer.name("total")
    Total.obj().nullable().toJson(writer, customScalarAdapters, value.total)

    writer.name("status")
    StringAdapter.toJson(writer, customScalarAdapters, value.status)

    writer.name("items")
    Item1.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.items)

    writer.name("payment_methods")
    Payment_method.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.payment_methods)

    writer.name("shipments")
    Shipment.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.shipments)

    writer.name("billing_address")
    Billing_address.obj(true).nullable().toJson(writer, customScalarAdapters, value.billing_address)

    writer.name("shipping_address")
    Shipping_address.obj(true).nullable().toJson(writer, customScalarAdapters, value.shipping_address)

    writer.name("shipping_method")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.shipping_method)

    writer.name("payment_url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.payment_url)

    writer.name("tracking_urls")
    Tracking_url.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.tracking_urls)
  }

  /**
   * The order here defines the indices used in fromJson. For example, "status" is index 8.
   * Inserting a name shifts every later branch.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "order_number",
    "id",
    "can_request_refund",
    "created_at",
    "grand_total",
    "applied_store_credit",
    "invoices",
    "total",
    "status",
    "items",
    "payment_methods",
    "shipments",
    "billing_address",
    "shipping_address",
    "shipping_method",
    "payment_url",
    "tracking_urls"
  )
}
