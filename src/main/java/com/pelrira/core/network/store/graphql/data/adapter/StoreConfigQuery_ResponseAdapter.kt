/*
 * Converts the store configuration query's JSON response into StoreConfigQuery objects and back.
 * Data reads an optional "storeConfig" object. StoreConfig reads five optional strings and an
 * optional list of address fields. Each Address_field may carry multiline settings and a list of
 * Option values. Each Option may list Dependent_field entries, whose own options use Option1;
 * Option1 has no dependent fields, so nesting stops there. Reading collects the listed names in
 * any order and checks required ones afterwards with missingField. Writing emits the same names in
 * a fixed order.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.StoreConfigQuery
import com.pelrira.core.network.store.graphql.data.type.AttributesTypesEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.AttributesTypesEnum_ResponseAdapter

object StoreConfigQuery_ResponseAdapter {
  object Data : Adapter<StoreConfigQuery.Data> {
    /**
     * selectName returns the position of a name in this list; here only 0 is meaningful.
     */
    private val RESPONSE_NAMES: List<String> = listOf("storeConfig")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StoreConfigQuery.Data {
      var storeConfig : StoreConfigQuery.StoreConfig? = null
      // The labelled loop exits through break@loop once selectName returns anything but 0. An
      // absent key leaves storeConfig null.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> storeConfig =
              StoreConfigQuery_ResponseAdapter.StoreConfig.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return StoreConfigQuery.Data(
        storeConfig = storeConfig
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: StoreConfigQuery.Data
    ) {
      writer.name("storeConfig")
      StoreConfigQuery_ResponseAdapter.StoreConfig.obj().nullable().toJson(writer, customScalarAdapters, value.storeConfig)
    }
  }

  object Address_field : Adapter<StoreConfigQuery.Address_field> {
    /**
     * Indices 0 to 5 map to these six names in order and must match the branches of the when
     * below.
     */
    private val RESPONSE_NAMES: List<String> = listOf("title", "required", "code", "type",
        "multiline_settings", "options")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        StoreConfigQuery.Address_field {
      var title : String? = null
      var required : Boolean? = null
      var code : String? = null
      var type : AttributesTypesEnum? = null
      var multiline_settings : StoreConfigQuery.Multiline_settings? = null
      var options : List<StoreConfigQuery.Option?>? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
          // title, required and code use non-nullable adapters, so a JSON null for them is not
          // accepted.
          1 -> required = BooleanAdapter.fromJson(reader, customScalarAdapters)
          2 -> code = StringAdapter.fromJson(reader, customScalarAdapters)
          // The enum adapter is not wrapped in nullable(), so "type" must carry a value.
          3 -> type = AttributesTypesEnum_ResponseAdapter.fromJson(reader, customScalarAdapters)
          4 -> multiline_settings =
              StoreConfigQuery_ResponseAdapter.Multiline_settings.obj().nullable().fromJson(reader, customScalarAdapters)
          // Both the array and its elements may be null. "options": [null, {…}] yields a two-entry
          // list whose first entry is null.
          5 -> options =
              StoreConfigQuery_ResponseAdapter.Option.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // title, required, code and type are mandatory. If any key was absent, missingField throws.
      // The arguments are evaluated in the order written, so a missing title is reported before a
      // missing code. multiline_settings and options stay null when absent.
      return StoreConfigQuery.Address_field(
        title = title ?: missingField(reader, "title"),
        required = required ?: missingField(reader, "required"),
        code = code ?: missingField(reader, "code"),
        type = type ?: missingField(reader, "type"),
        multiline_settings = multiline_settings,
        options = options
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: StoreConfigQuery.Address_field
    ) {
      writer.name("title")
      StringAdapter.toJson(writer, customScalarAdapters, value.title)
      writer.name("required")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.required)
      writer.name("code")
      StringAdapter.toJson(writer, customScalarAdapters, value.code)
      writer.name("type")
      AttributesTypesEnum_ResponseAdapter.toJson(writer, customScalarAdapters, value.type)
      writer.name("multiline_settings")
      // The nullable() wrapper writes an absent multiline_settings as JSON null instead of an
      // object.
      StoreConfigQuery_ResponseAdapter.Multiline_settings.obj().nullable().toJson(writer, customScalarAdapters, value.multiline_settings)
      writer.name("options")
      StoreConfigQuery_ResponseAdapter.Option.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.options)
    }
  }

  object Dependent_field : Adapter<StoreConfigQuery.Dependent_field> {
    /**
     * In this list "required" comes before "title", so index 0 means "required" here. The branches
     * below follow this list, not Address_field's.
     */
    private val RESPONSE_NAMES: List<String> = listOf("required", "title", "code", "type", "options")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        StoreConfigQuery.Dependent_field {
      var required : Boolean? = null
      var title : String? = null
      var code : String? = null
      var type : AttributesTypesEnum? = null
      var options : List<StoreConfigQuery.Option1?>? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> required = BooleanAdapter.fromJson(reader, customScalarAdapters)
          1 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> code = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> type = AttributesTypesEnum_ResponseAdapter.fromJson(reader, customScalarAdapters)
          // Options here use Option1, which has no dependent_field. A dependent field therefore
          // cannot nest further dependent fields.
          4 -> options =
              StoreConfigQuery_ResponseAdapter.Option1.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // The same four fields are required as in Address_field, but "required" is checked first
      // here because it is the first argument.
      return StoreConfigQuery.Dependent_field(
        required = required ?: missingField(reader, "required"),
        title = title ?: missingField(reader, "title"),
        code = code ?: missingField(reader, "code"),
        type = type ?: missingField(reader, "type"),
        options = options
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: StoreConfigQuery.Dependent_field
    ) {
      writer.name("required")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.required)
      writer.name("title")
      StringAdapter.toJson(writer, customScalarAdapters, value.title)
      writer.name("code")
      StringAdapter.toJson(writer, customScalarAdapters, value.code)
      writer.name("type")
      AttributesTypesEnum_ResponseAdapter.toJson(writer, customScalarAdapters, value.type)
      writer.name("options")
      StoreConfigQuery_ResponseAdapter.Option1.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.options)
    }
  }

  object Multiline_settings : Adapter<StoreConfigQuery.Multiline_settings> {
    /**
     * Index 0 is "count" and index 1 is "labels".
     */
    private val RESPONSE_NAMES: List<String> = listOf("count", "labels")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        StoreConfigQuery.Multiline_settings {
      var count : Int? = null
      var labels : List<String?>? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> count = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // The list and its entries may both be null. ["Street", null] gives a two-entry list,
          // and "labels": null gives null.
          1 -> labels =
              NullableStringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // Nothing here is required, so an empty object gives count and labels both null.
      return StoreConfigQuery.Multiline_settings(
        count = count,
        labels = labels
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: StoreConfigQuery.Multiline_settings
    ) {
      writer.name("count")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.count)
      writer.name("labels")
      NullableStringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.labels)
    }
  }

  object Option : Adapter<StoreConfigQuery.Option> {
    /**
     * Indices 0 to 3 map to these four names in order.
     */
    private val RESPONSE_NAMES: List<String> = listOf("label", "value", "excluded_from_shipping",
        "dependent_field")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StoreConfigQuery.Option {
      var label : String? = null
      // This local holds only the option's "value" string. It is separate from the value parameter
      // of toJson.
      var value : String? = null
      var excluded_from_shipping : Boolean? = null
      var dependent_field : List<StoreConfigQuery.Dependent_field?>? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> excluded_from_shipping = NullableBooleanAdapter.fromJson(reader,
              customScalarAdapters)
          // Each entry is read by Dependent_field, whose required fields make one incomplete entry
          // fail the whole read.
          3 -> dependent_field =
              StoreConfigQuery_ResponseAdapter.Dependent_field.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // All four fields are optional, and none is checked with missingField.
      return StoreConfigQuery.Option(
        label = label,
        value = value,
        excluded_from_shipping = excluded_from_shipping,
        dependent_field = dependent_field
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: StoreConfigQuery.Option
    ) {
      writer.name("label")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
      writer.name("value")
      // value.value is the option's "value" field, read from the value parameter.
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
      writer.name("excluded_from_shipping")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.excluded_from_shipping)
      writer.name("dependent_field")
      StoreConfigQuery_ResponseAdapter.Dependent_field.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.dependent_field)
    }
  }

  object Option1 : Adapter<StoreConfigQuery.Option1> {
    /**
     * These are the same names as Option's first three. A "dependent_field" key inside this object
     * is not captured.
     */
    private val RESPONSE_NAMES: List<String> = listOf("label", "value", "excluded_from_shipping")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StoreConfigQuery.Option1 {
      var label : String? = null
      var value : String? = null
      var excluded_from_shipping : Boolean? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> excluded_from_shipping = NullableBooleanAdapter.fromJson(reader,
              customScalarAdapters)
          else -> break@loop
        }
      }
      // All three fields are optional, so an empty object gives an Option1 with only nulls.
      return StoreConfigQuery.Option1(
        label = label,
        value = value,
        excluded_from_shipping = excluded_from_shipping
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: StoreConfigQuery.Option1
    ) {
      writer.name("label")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
      writer.name("value")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
      writer.name("excluded_from_shipping")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.excluded_from_shipping)
    }
  }

  object StoreConfig : Adapter<StoreConfigQuery.StoreConfig> {
    /**
     * Indices 0 to 5 map to these six names in order and must match the branches below.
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
      // Keys arrive in any order. {"base_url":"x","store_code":"y"} gives indices 4 and then 0,
      // and the other four locals stay null.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> store_code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> root_category_uid = NullableStringAdapter.fromJson(reader,
              customScalarAdapters)
          2 -> default_display_currency_code = NullableStringAdapter.fromJson(reader,
              customScalarAdapters)
          3 -> weight_unit = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> base_url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          5 -> address_fields =
              StoreConfigQuery_ResponseAdapter.Address_field.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // No field here is checked with missingField; every value may be null.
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
      // Each non-null entry is written through Address_field.toJson, which writes its four
      // required fields unconditionally.
      StoreConfigQuery_ResponseAdapter.Address_field.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.address_fields)
    }
  }
}
