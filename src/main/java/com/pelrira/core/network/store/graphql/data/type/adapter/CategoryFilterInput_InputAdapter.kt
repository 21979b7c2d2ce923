/*
 * Writes a CategoryFilterInput into request JSON as a set of optional filter conditions, with one
 * key for each Present field. Keys come out in the order of the checks below, which is
 * alphabetical. fromJson always throws because filter inputs are only sent. Every field except
 * name holds a FilterEqualTypeInput and goes through FilterEqualTypeInput_InputAdapter, while name
 * holds a FilterMatchTypeInput and uses its own adapter. If every field is Absent, no keys are
 * written.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.CategoryFilterInput
import com.pelrira.core.network.store.graphql.data.type.FilterEqualTypeInput
import com.pelrira.core.network.store.graphql.data.type.FilterMatchTypeInput
import com.pelrira.core.network.store.graphql.data.type.adapter.FilterEqualTypeInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.FilterMatchTypeInput_InputAdapter

object CategoryFilterInput_InputAdapter : Adapter<CategoryFilterInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoryFilterInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CategoryFilterInput,
  ) {
    // Each block writes the key first and the value second, because inside a JSON object a name
    // must come before its value.
    if (value.category_uid is Optional.Present) {
      writer.name("category_uid")
      // obj() writes the nested filter's braces, nullable() turns Present(null) into a JSON null,
      // and present() unwraps the Optional. For example, a Present filter writes "category_uid"
      // followed by that filter's object.
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.category_uid)
    }
    if (value.ids is Optional.Present) {
      writer.name("ids")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.ids)
    }
    if (value.level is Optional.Present) {
      writer.name("level")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.level)
    }
    if (value.name is Optional.Present) {
      writer.name("name")
      // name is the only field routed to FilterMatchTypeInput_InputAdapter, so changing its type
      // also means changing the adapter used in this call.
      FilterMatchTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.name)
    }
    if (value.parent_category_uid is Optional.Present) {
      writer.name("parent_category_uid")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.parent_category_uid)
    }
    if (value.parent_id is Optional.Present) {
      writer.name("parent_id")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.parent_id)
    }
    if (value.product_type_ids is Optional.Present) {
      writer.name("product_type_ids")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.product_type_ids)
    }
    if (value.store_id is Optional.Present) {
      writer.name("store_id")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.store_id)
    }
    if (value.url_key is Optional.Present) {
      writer.name("url_key")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.url_key)
    }
    if (value.url_path is Optional.Present) {
      writer.name("url_path")
      // Writes happen in the order of these checks, so a new field's block goes wherever its key
      // should appear.
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.url_path)
    }
  }
}
