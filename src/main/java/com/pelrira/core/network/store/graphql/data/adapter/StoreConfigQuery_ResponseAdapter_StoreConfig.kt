package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.StoreConfigQuery

/**
 * Every scalar field is nullable. address_fields is the only nested part, and each of its entries
 * enforces its own required fields.
 */
object StoreConfigQuery_ResponseAdapter_StoreConfig : Adapter<StoreConfigQuery.StoreConfig> {
  /**
   * The indices 0 through 5 in the when below depend on this exact order.
   */
  private val RESPONSE_NAMES: List<String> = listOf("store_code", "root_category_uid",
      "default_display_currency_code", "weight_unit", "base_url", "address_fields")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      StoreConfigQuery.StoreConfig {
    var store_code : String? = null
    var root_category_uid : String? = null
    var default_display_currency_code : String? = null
    var weight_unit : String? = null
    var base_url : String? = null
    var address_fields : List<StoreConfigQuery.Address_field?>? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> store_code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> root_category_uid = NullableStringAdapter.fromJson(reader,
            customScalarAdapters)
        2 -> default_display_currency_code = NullableStringAdapter.fromJson(reader,
            customScalarAdapters)
        3 -> weight_unit = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> base_url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // One malformed entry, for example one missing title, throws and makes the whole
        // StoreConfig decode fail instead of skipping that entry.
        5 -> address_fields =
            StoreConfigQuery_ResponseAdapter_Address_field.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Fields that were absent from the response are passed on as null, with no defaults filled in.
    return StoreConfigQuery.StoreConfig(
      store_code = store_code,
      root_category_uid = root_category_uid,
      default_display_currency_code = default_display_currency_code,
      weight_unit = weight_unit,
      base_url = base_url,
      address_fields = address_fields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: StoreConfigQuery.StoreConfig
  ) {
    // Every key is always written, even when its value is null, so the output has an explicit null
    // for fields that were absent on read.
    writer.name("store_code")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.store_code)
    writer.name("root_category_uid")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.root_category_uid)
    writer.name("default_display_currency_code")
    NullableStringAdapter.toJson(writer, customScalarAdapters,
        value.default_display_currency_code)
    writer.name("weight_unit")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.weight_unit)
    writer.name("base_url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.base_url)
    writer.name("address_fields")
    StoreConfigQuery_ResponseAdapter_Address_field.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.address_fields)
  }
}
