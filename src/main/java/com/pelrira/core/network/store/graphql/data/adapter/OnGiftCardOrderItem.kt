package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

/**
 * Response adapter for the gift card variant of an order item; its one field is nullable.
 */
@Suppress("NAME_SHADOWING")
object OnGiftCardOrderItem : Adapter<GetOrdersQuery.OnGiftCardOrderItem> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.OnGiftCardOrderItem {
      var gift_card: GetOrdersQuery.Gift_card? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // With nullable(), an explicit JSON null gives null rather than an error, so no
          // missingField check follows.
          0 -> gift_card = Gift_card.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetOrdersQuery.OnGiftCardOrderItem(
        gift_card = gift_card
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.OnGiftCardOrderItem
    ) {
      writer.name("gift_card")
      // A null gift card is written as a JSON null, not left out.
      Gift_card.obj().nullable().toJson(writer, customScalarAdapters, value.gift_card)
    }

    private val RESPONSE_NAMES = listOf("gift_card")
}
