package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

/**
 * Only total_amount is required. Both amounts, the discount list and the tax list may each be
 * null, and so may individual list entries.
 */
public object GetOrdersQuery_ResponseAdapter_Shipping_handling : Adapter<GetOrdersQuery.Shipping_handling> {
  /**
   * Branch indexes below follow this list's order: 0 for amount_excluding_tax up to 4 for
   * total_amount.
   */
  private val RESPONSE_NAMES: List<String> = listOf("amount_excluding_tax", "amount_including_tax",
      "discounts", "taxes", "total_amount")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetOrdersQuery.Shipping_handling {
    var amount_excluding_tax: GetOrdersQuery.Amount_excluding_tax? = null
    var amount_including_tax: GetOrdersQuery.Amount_including_tax? = null
    var discounts: List<GetOrdersQuery.Discount1?>? = null
    var taxes: List<GetOrdersQuery.Tax?>? = null
    var total_amount: GetOrdersQuery.Total_amount? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> amount_excluding_tax = GetOrdersQuery_ResponseAdapter_Amount_excluding_tax.obj().nullable()
            .fromJson(reader, customScalarAdapters)

        1 -> amount_including_tax = GetOrdersQuery_ResponseAdapter_Amount_including_tax.obj().nullable()
            .fromJson(reader, customScalarAdapters)

        2 -> discounts =
            GetOrdersQuery_ResponseAdapter_Discount1.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)

        3 -> taxes =
            GetOrdersQuery_ResponseAdapter_Tax.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)

        // There is no nullable() here, so an explicit JSON null fails inside the object adapter
        // instead of reaching the missingField check.
        4 -> total_amount = GetOrdersQuery_ResponseAdapter_Total_amount.obj()
            .fromJson(reader, customScalarAdapters)

        else -> break
      }
    }
    // An absent total_amount throws through missingField, while the other four simply stay null.
    return GetOrdersQuery.Shipping_handling(
      amount_excluding_tax = amount_excluding_tax,
      amount_including_tax = amount_including_tax,
      discounts = discounts,
      taxes = taxes,
      total_amount = total_amount ?: missingField(reader, "total_amount"),
    )
  }

  /**
   * Every field is written even when it is null. The output therefore always has all five keys in
   * RESPONSE_NAMES order.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetOrdersQuery.Shipping_handling,
  ) {
    writer.name("amount_excluding_tax")
    GetOrdersQuery_ResponseAdapter_Amount_excluding_tax.obj().nullable().toJson(writer,
        customScalarAdapters, value.amount_excluding_tax)

    writer.name("amount_including_tax")
    GetOrdersQuery_ResponseAdapter_Amount_including_tax.obj().nullable().toJson(writer,
        customScalarAdapters, value.amount_including_tax)

    writer.name("discounts")
    GetOrdersQuery_ResponseAdapter_Discount1.obj().nullable().list().nullable()
        .toJson(writer, customScalarAdapters, value.discounts)

    writer.name("taxes")
    GetOrdersQuery_ResponseAdapter_Tax.obj().nullable().list().nullable()
        .toJson(writer, customScalarAdapters, value.taxes)

    writer.name("total_amount")
    // total_amount is non-null in the model, so this is written without a nullable wrapper.
    GetOrdersQuery_ResponseAdapter_Total_amount.obj().toJson(writer, customScalarAdapters,
        value.total_amount)
  }
}
