package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

/**
 * Response adapter for [GetOrdersQuery.Tax1].
 */
public object GetOrdersQuery_ResponseAdapter_Tax1 : Adapter<GetOrdersQuery.Tax1> {
  /**
   * Indices from selectName map to the branches below: 0 is "amount", 1 "rate", 2 "title".
   * Reordering this list without the branches mixes the fields up.
   */
  private val RESPONSE_NAMES: List<String> = listOf("amount", "rate", "title")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Tax1 {
    var amount: GetOrdersQuery.Amount3? = null
    var rate: Double? = null
    var title: String? = null
    // Reads until selectName returns an index outside the list, which ends the loop whatever order
    // the fields came in.
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> amount = GetOrdersQuery_ResponseAdapter_Amount3.obj().fromJson(reader, customScalarAdapters)
        1 -> rate = DoubleAdapter.fromJson(reader, customScalarAdapters)
        2 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Each field is required here, so a missing one throws missingField naming the field, instead
    // of yielding a Tax1 with nulls.
    return GetOrdersQuery.Tax1(
      amount = amount ?: throw missingField(reader, "amount"),
      rate = rate ?: throw missingField(reader, "rate"),
      title = title ?: throw missingField(reader, "title")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetOrdersQuery.Tax1,
  ) {
    // Amount uses the Amount3 adapter here, not Amount2 as in Tax, so the two Tax types stay
    // distinct.
    writer.name("amount")
    GetOrdersQuery_ResponseAdapter_Amount3.obj().toJson(writer, customScalarAdapters,
        value.amount)
    writer.name("rate")
    DoubleAdapter.toJson(writer, customScalarAdapters, value.rate)
    writer.name("title")
    StringAdapter.toJson(writer, customScalarAdapters, value.title)
  }
}
