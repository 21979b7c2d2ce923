package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.MakeOrderMutation

public object MakeOrderMutation_ResponseAdapter_Cart : Adapter<MakeOrderMutation.Cart> {
  /**
   * The positions here drive the numbered branches below, so reordering names without renumbering
   * would store values in the wrong fields.
   */
  private val RESPONSE_NAMES: List<String> = listOf("id", "total_quantity",
      "no_refund_consent_required", "items")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      MakeOrderMutation.Cart {
    var id: String? = null
    // total_quantity is read as a Double, so an integer count such as 3 arrives as 3.0.
    var total_quantity: Double? = null
    var no_refund_consent_required: Boolean? = null
    var items: List<MakeOrderMutation.Item?>? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> total_quantity = DoubleAdapter.fromJson(reader, customScalarAdapters)
        2 -> no_refund_consent_required = BooleanAdapter.fromJson(reader,
            customScalarAdapters)
        // The items list may be null or hold null entries. Each entry is read by the Item adapter.
        3 -> items = MakeOrderMutation_ResponseAdapter_Item.obj().nullable().list().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break@loop
      }
    }
    // id, total_quantity and no_refund_consent_required must be present, or missingField fails the
    // parse. items stays null when absent.
    return MakeOrderMutation.Cart(
      id = id ?: missingField(reader, "id"),
      total_quantity = total_quantity ?: missingField(reader, "total_quantity"),
      no_refund_consent_required = no_refund_consent_required ?: missingField(reader,
          "no_refund_consent_required"),
      items = items
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MakeOrderMutation.Cart
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("total_quantity")
    DoubleAdapter.toJson(writer, customScalarAdapters, value.total_quantity)
    writer.name("no_refund_consent_required")
    BooleanAdapter.toJson(writer, customScalarAdapters,
        value.no_refund_consent_required)
    writer.name("items")
    MakeOrderMutation_ResponseAdapter_Item.obj().nullable().list().nullable().toJson(writer, customScalarAdapters,
        value.items)
  }
}
