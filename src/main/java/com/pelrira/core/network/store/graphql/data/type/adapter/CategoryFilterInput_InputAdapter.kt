package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.CategoryFilterInput

/**
 * Write-only adapter for a filter; fields are emitted in alphabetical order and only when Present.
 */
object CategoryFilterInput_InputAdapter : Adapter<CategoryFilterInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoryFilterInput {
    throw IllegalStateException("Input type used in output position")
  }

  /**
   * With every field Absent, this writes an empty object, which places no filter constraint in the
   * request.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoryFilterInput,
  ) {
    // Each filter field is written as a nested object through FilterEqualTypeInput_InputAdapter,
    // FilterMatchTypeInput_InputAdapter or FilterTypeInput_InputAdapter, never as a bare scalar.
    if (value.category_uid is Optional.Present) {
      writer.name("category_uid")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer,
          customScalarAdapters, value.category_uid)
    }
    if (value.ids is Optional.Present) {
      writer.name("ids")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer,
          customScalarAdapters, value.ids)
    }
    // level and store_id are plain nullable strings, unlike the neighbouring filter-object fields.
    if (value.level is Optional.Present) {
      writer.name("level")
      Adapters._present(Adapters.NullableStringAdapter).toJson(writer, customScalarAdapters,
          value.level)
    }
    // name uses the match-type filter, not the equality filter used by the id fields.
    if (value.name is Optional.Present) {
      writer.name("name")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterMatchTypeInput_InputAdapter))).toJson(writer,
          customScalarAdapters, value.name)
    }
    if (value.parent_category_uid is Optional.Present) {
      writer.name("parent_category_uid")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer,
          customScalarAdapters, value.parent_category_uid)
    }
    if (value.parent_id is Optional.Present) {
      writer.name("parent_id")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer,
          customScalarAdapters, value.parent_id)
    }
    // product_type_ids takes FilterTypeInput, the same input type WidgetFilterInput uses for
    // instance_type.
    if (value.product_type_ids is Optional.Present) {
      writer.name("product_type_ids")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterTypeInput_InputAdapter))).toJson(writer,
          customScalarAdapters, value.product_type_ids)
    }
    if (value.store_id is Optional.Present) {
      writer.name("store_id")
      Adapters._present(Adapters.NullableStringAdapter).toJson(writer, customScalarAdapters,
          value.store_id)
    }
    // url_key and url_path both use the equality filter and are written independently.
    if (value.url_key is Optional.Present) {
      writer.name("url_key")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer,
          customScalarAdapters, value.url_key)
    }
    if (value.url_path is Optional.Present) {
      writer.name("url_path")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer,
          customScalarAdapters, value.url_path)
    }
  }
}
