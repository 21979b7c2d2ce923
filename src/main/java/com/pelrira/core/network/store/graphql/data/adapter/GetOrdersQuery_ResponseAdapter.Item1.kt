package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.possibleTypes
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

/**
 * Reads and writes one line item of an order. This includes the fields of the GiftCardOrderItem
 * fragment when __typename matches that type.
 */
object Item1 : Adapter<GetOrdersQuery.Item1> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Item1 {
    var __typename: String? = null
    var _can_request_refund: Boolean? = null
    var _refund_deadline: String? = null
    var _refund_label: String? = null
    var uid: String? = null
    var publisher: String? = null
    var econda_product_category: String? = null
    var thumbnail: GetOrdersQuery.Thumbnail? = null
    var book_type_name: String? = null
    var discounts: List<GetOrdersQuery.Discount2?>? = null
    var entered_options: List<GetOrdersQuery.Entered_option?>? = null
    var _id: String? = null
    var product_name: String? = null
    var _product_sale_price_incl_tax: GetOrdersQuery.Product_sale_price_incl_tax? = null
    var _product_sku: String? = null
    var product_type: String? = null
    var product_url_key: String? = null
    var _quantity_canceled: Double? = null
    var _quantity_invoiced: Double? = null
    var _quantity_ordered: Double? = null
    var _quantity_refunded: Double? = null
    var _quantity_returned: Double? = null
    var _quantity_shipped: Double? = null
    var _selected_options: List<GetOrdersQuery.Selected_option?>? = null
    var _status: String? = null
    var _trusted_shop: GetOrdersQuery.Trusted_shop? = null
    var onGiftCardOrderItem: GetOrdersQuery.OnGiftCardOrderItem? = null
    // Keys may arrive in any order. Each is mapped to its index in RESPONSE_NAMES, and any other
    // result ends the loop.
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        // __typename must be present. It decides whether the gift card fragment is read below.
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _can_request_refund = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        2 -> _refund_deadline = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> _refund_label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> uid = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 -> publisher = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        6 -> econda_product_category = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        7 -> thumbnail = Thumbnail.obj().nullable().fromJson(reader, customScalarAdapters)
        8 -> book_type_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        9 -> discounts = Discount2.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        10 -> entered_options = Entered_option.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        11 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        12 -> product_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // Product_sale_price_incl_tax has no nullable() wrapper, so a JSON null for this key
        // fails. An absent key is caught later by missingField.
        13 -> _product_sale_price_incl_tax = Product_sale_price_incl_tax.obj().fromJson(reader, customScalarAdapters)
        14 -> _product_sku = StringAdapter.fromJson(reader, customScalarAdapters)
        15 -> product_type = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        16 -> product_url_key = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        17 -> _quantity_canceled = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        // All quantity fields are read as nullable doubles. An absent key and an explicit null
        // both end up as null.
        18 -> _quantity_invoiced = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        19 -> _quantity_ordered = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        20 -> _quantity_refunded = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        21 -> _quantity_returned = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        22 -> _quantity_shipped = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        23 -> _selected_options = Selected_option.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        24 -> _status = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // trusted_shop is a non-nullable object, like product_sale_price_incl_tax, and is also
        // required when the model is built.
        25 -> _trusted_shop = Trusted_shop.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // This is copied into a val so the null check below narrows it to a non-null String.
    val __typename_ = __typename

    // The check runs before the fragment test, because evaluating possibleTypes needs the type
    // name.
    if (__typename_ == null) {
      throw IllegalStateException("__typename was not found")
    }
    // The gift card fragment is read from the same object again when the type matches
    if (possibleTypes("GiftCardOrderItem").evaluate(customScalarAdapters.falseVariables, __typename_, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      // rewind() moves back to the start of this object so the fragment adapter can read its own
      // fields. It only works because the parent reads Item1 with obj(true), which buffers the
      // object.
      reader.rewind()
      // If the type does not match, onGiftCardOrderItem stays null. toJson relies on that null to
      // skip the fragment.
      onGiftCardOrderItem = OnGiftCardOrderItem.fromJson(reader, customScalarAdapters)
    }
    val _onGiftCardOrderItem = onGiftCardOrderItem
    // id, product_sale_price_incl_tax, product_sku and trusted_shop are required. missingField
    // throws if any of them never appeared. All other fields may be null.
    return GetOrdersQuery.Item1(
      __typename = __typename_,
      can_request_refund = _can_request_refund,
      refund_deadline = _refund_deadline,
      refund_label = _refund_label,
      uid = uid,
      publisher = publisher,
      econda_product_category = econda_product_category,
      thumbnail = thumbnail,
      book_type_name = book_type_name,
      discounts = discounts,
      entered_options = entered_options,
      id = _id ?: missingField(reader, "id"),
      product_name = product_name,
      product_sale_price_incl_tax = _product_sale_price_incl_tax ?: missingField(reader, "product_sale_price_incl_tax"),
      product_sku = _product_sku ?: missingField(reader, "product_sku"),
      product_type = product_type,
      product_url_key = product_url_key,
      quantity_canceled = _quantity_canceled,
      quantity_invoiced = _quantity_invoiced,
      quantity_ordered = _quantity_ordered,
      quantity_refunded = _quantity_refunded,
      quantity_returned = _quantity_returned,
      quantity_shipped = _quantity_shipped,
      selected_options = _selected_options,
      status = _status,
      trusted_shop = _trusted_shop ?: missingField(reader, "trusted_shop"),
      onGiftCardOrderItem = _onGiftCardOrderItem
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetOrdersQuery.Item1
  ) {
    // Fields are written in the same order as RESPONSE_NAMES, and nulls are written as explicit
    // JSON nulls.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    writer.name("can_request_refund")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.can_request_refund)

    writer.name("refund_deadline")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.refund_deadline)

    writer.name("refund_label")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.refund_label)

    writer.name("uid")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.uid)

    writer.name("publisher")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.publisher)

    writer.name("econda_product_category")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.econda_product_category)

    writer.name("thumbnail")
    Thumbnail.obj().nullable().toJson(writer, customScalarAdapters, value.thumbnail)

    writer.name("book_type_name")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.book_type_name)

    writer.name("discounts")
    Discount2.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.discounts)

    writer.name("entered_options")
    Entered_option.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.entered_options)

    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)

    writer.name("product_name")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.product_name)

    writer.name("product_sale_price_incl_tax")
    // This mirrors the read side: no nullable() wrapper, matching the non-null model field.
    Product_sale_price_incl_tax.obj().toJson(writer, customScalarAdapters, value.product_sale_price_incl_tax)

    writer.name("product_sku")
    StringAdapter.toJson(writer, customScalarAdapters, value.product_sku)

    writer.name("product_type")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.product_type)

    writer.name("product_url_key")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.product_url_key)

    writer.name("quantity_canceled")
    NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.quantity_canceled)

    writer.name("quantity_invoiced")
    NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.quantity_invoiced)

    writer.name("quantity_ordered")
    NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.quantity_ordered)

    writer.name("quantity_refunded")
    NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.quantity_refunded)

    writer.name("quantity_returned")
    NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.quantity_returned)

    writer.name("quantity_shipped")
    NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.quantity_shipped)

    writer.name("selected_options")
    Selected_option.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.selected_options)

    writer.name("status")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.status)

    writer.name("trusted_shop")
    Trusted_shop.obj().toJson(writer, customScalarAdapters, value.trusted_shop)

    // The fragment's fields are written into this same object, without a key of their own. They
    // are written only when the fragment was read, so non-gift-card items get no extra fields.
    if (value.onGiftCardOrderItem != null) {
      OnGiftCardOrderItem.toJson(writer, customScalarAdapters, value.onGiftCardOrderItem)
    }
  }

  /**
   * Index order must match the when branches in fromJson. For example, "trusted_shop" is 25, the
   * last index handled.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "__typename",
    "can_request_refund",
    "refund_deadline",
    "refund_label",
    "uid",
    "publisher",
    "econda_product_category",
    "thumbnail",
    "book_type_name",
    "discounts",
    "entered_options",
    "id",
    "product_name",
    "product_sale_price_incl_tax",
    "product_sku",
    "product_type",
    "product_url_key",
    "quantity_canceled",
    "quantity_invoiced",
    "quantity_ordered",
    "quantity_refunded",
    "quantity_returned",
    "quantity_shipped",
    "selected_options",
    "status",
    "trusted_shop"
  )
}
