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
 * Response adapter for [GetOrdersQuery.Total].
 */
public object GetOrdersQuery_ResponseAdapter_Total : Adapter<GetOrdersQuery.Total> {
  /**
   * selectName returns the position in this list, and the numbered branches below depend on it.
   * Keep all ten names in this order, or values land in the wrong fields.
   */
  private val RESPONSE_NAMES: List<String> = listOf("subtotal_with_discount_excluding_tax",
      "total_giftcard", "discounts", "base_grand_total", "shipping_handling", "subtotal", "taxes",
      "total_shipping", "total_tax", "grand_total")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Total {
    var subtotal_with_discount_excluding_tax: GetOrdersQuery.Subtotal_with_discount_excluding_tax?
        = null
    var total_giftcard: GetOrdersQuery.Total_giftcard? = null
    var discounts: List<GetOrdersQuery.Discount?>? = null
    var base_grand_total: GetOrdersQuery.Base_grand_total? = null
    var shipping_handling: GetOrdersQuery.Shipping_handling? = null
    var subtotal: GetOrdersQuery.Subtotal? = null
    var taxes: List<GetOrdersQuery.Tax1?>? = null
    var total_shipping: GetOrdersQuery.Total_shipping? = null
    var total_tax: GetOrdersQuery.Total_tax? = null
    var grand_total: GetOrdersQuery.Grand_total? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Nullable fields (0, 1, 2, 4, 6) take null from the response. Only the fields without
        // nullable() are checked after the loop.
        0 -> subtotal_with_discount_excluding_tax = GetOrdersQuery_ResponseAdapter_Subtotal_with_discount_excluding_tax.obj().nullable().fromJson(reader, customScalarAdapters)
        1 -> total_giftcard = GetOrdersQuery_ResponseAdapter_Total_giftcard.obj().nullable().fromJson(reader, customScalarAdapters)
        // Both the list and each element may be null, so discounts can be null or contain null
        // entries, e.g. [null, {...}].
        2 -> discounts =
            GetOrdersQuery_ResponseAdapter_Discount.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        3 -> base_grand_total = GetOrdersQuery_ResponseAdapter_Base_grand_total.obj().fromJson(reader, customScalarAdapters)
        4 -> shipping_handling = GetOrdersQuery_ResponseAdapter_Shipping_handling.obj().nullable()
            .fromJson(reader, customScalarAdapters)
        5 -> subtotal = GetOrdersQuery_ResponseAdapter_Subtotal.obj().fromJson(reader, customScalarAdapters)
        // Same double nullability as discounts: a null list or null items are kept as they are,
        // not filtered out.
        6 -> taxes =
            GetOrdersQuery_ResponseAdapter_Tax1.obj().nullable().list().nullable()
            .fromJson(reader, customScalarAdapters)
        7 -> total_shipping = GetOrdersQuery_ResponseAdapter_Total_shipping.obj().fromJson(reader, customScalarAdapters)
        8 -> total_tax = GetOrdersQuery_ResponseAdapter_Total_tax.obj().fromJson(reader, customScalarAdapters)
        9 -> grand_total = GetOrdersQuery_ResponseAdapter_Grand_total.obj().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Only base_grand_total, subtotal, total_shipping, total_tax and grand_total are required. A
    // response missing any of them throws missingField, while the other five may stay null.
    return GetOrdersQuery.Total(
      subtotal_with_discount_excluding_tax = subtotal_with_discount_excluding_tax,
      total_giftcard = total_giftcard,
      discounts = discounts,
      base_grand_total = base_grand_total ?: throw missingField(reader, "base_grand_total"),
      shipping_handling = shipping_handling,
      subtotal = subtotal ?: throw missingField(reader, "subtotal"),
      taxes = taxes,
      total_shipping = total_shipping ?: throw missingField(reader, "total_shipping"),
      total_tax = total_tax ?: throw missingField(reader, "total_tax"),
      grand_total = grand_total ?: throw missingField(reader, "grand_total")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetOrdersQuery.Total,
  ) {
    // Output follows the RESPONSE_NAMES order, and null fields are written as JSON null through
    // the nullable wrappers instead of being skipped.
    writer.name("subtotal_with_discount_excluding_tax")
    GetOrdersQuery_ResponseAdapter_Subtotal_with_discount_excluding_tax.obj().nullable().toJson(writer,
        customScalarAdapters, value.subtotal_with_discount_excluding_tax)
    writer.name("total_giftcard")
    GetOrdersQuery_ResponseAdapter_Total_giftcard.obj().nullable().toJson(writer,
        customScalarAdapters, value.total_giftcard)
    writer.name("discounts")
    GetOrdersQuery_ResponseAdapter_Discount.obj().nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.discounts)
    writer.name("base_grand_total")
    GetOrdersQuery_ResponseAdapter_Base_grand_total.obj().toJson(writer,
        customScalarAdapters, value.base_grand_total)
    writer.name("shipping_handling")
    GetOrdersQuery_ResponseAdapter_Shipping_handling.obj().nullable().toJson(writer,
        customScalarAdapters, value.shipping_handling)
    writer.name("subtotal")
    GetOrdersQuery_ResponseAdapter_Subtotal.obj().toJson(writer, customScalarAdapters,
        value.subtotal)
    writer.name("taxes")
    GetOrdersQuery_ResponseAdapter_Tax1.obj().nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.taxes)
    writer.name("total_shipping")
    GetOrdersQuery_ResponseAdapter_Total_shipping.obj().toJson(writer, customScalarAdapters,
        value.total_shipping)
    writer.name("total_tax")
    GetOrdersQuery_ResponseAdapter_Total_tax.obj().toJson(writer, customScalarAdapters,
        value.total_tax)
    writer.name("grand_total")
    GetOrdersQuery_ResponseAdapter_Grand_total.obj().toJson(writer, customScalarAdapters,
        value.grand_total)
  }
}
