package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

/**
 * Apollo response adapter for an order line item; four of its five fields are required and one is
 * nullable.
 */
@Suppress("NAME_SHADOWING")
object Item2 : Adapter<GetOrdersQuery.Item2> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Item2 {
      var id: String? = null
      var product_name: String? = null
      var product_sale_price: GetOrdersQuery.Product_sale_price? = null
      var product_sku: String? = null
      var quantity_shipped: Double? = null

      while (true) {
        // selectName returns the index of the key in RESPONSE_NAMES, so the numbered branches must
        // stay in step with the list order.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> product_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // A null here is left unset and then reported by missingField, since this adapter is not
          // wrapped in nullable().
          2 -> product_sale_price = Product_sale_price.obj().fromJson(reader, customScalarAdapters)
          3 -> product_sku = StringAdapter.fromJson(reader, customScalarAdapters)
          4 -> quantity_shipped = DoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Each required field that was absent or null raises missingField with its JSON name;
      // product_name alone may stay null.
      return GetOrdersQuery.Item2(
        id = id ?: missingField(reader, "id"),
        product_name = product_name,
        product_sale_price = product_sale_price ?: missingField(reader, "product_sale_price"),
        product_sku = product_sku ?: missingField(reader, "product_sku"),
        quantity_shipped = quantity_shipped ?: missingField(reader, "quantity_shipped")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Item2
    ) {
      // toJson writes every field, including a null product_name, so the output always carries all
      // five keys.
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("product_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.product_name)
      writer.name("product_sale_price")
      Product_sale_price.obj().toJson(writer, customScalarAdapters, value.product_sale_price)
      writer.name("product_sku")
      StringAdapter.toJson(writer, customScalarAdapters, value.product_sku)
      writer.name("quantity_shipped")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.quantity_shipped)
    }

    /**
     * The order of this list fixes the indices matched in fromJson.
     */
    private val RESPONSE_NAMES = listOf("id", "product_name", "product_sale_price", "product_sku", "quantity_shipped")
}
