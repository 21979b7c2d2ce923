/*
 * Serializes a FilterTypeInput as the fields of a GraphQL input object, writing one JSON key per
 * field whose Optional is Present and skipping every Absent one, so the server can tell "not sent"
 * from "sent as null". The caller must already have opened a JSON object on writer, since this
 * only writes names and values. Keys come out in the fixed order of the checks below. Reading is
 * refused, so the adapter only serves outgoing variables.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.present
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.FilterTypeInput

object FilterTypeInput_InputAdapter : Adapter<FilterTypeInput> {
  /**
   * Always throws IllegalStateException, so this adapter can never be used to parse a response.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      FilterTypeInput = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: FilterTypeInput,
  ) {
    // A Present value is written even when it wraps null: Optional.Present(null) gives "eq": null,
    // while Optional.Absent leaves the key out.
    if (value.eq is Optional.Present) {
      writer.name("eq")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.eq)
    }
    if (value.finset is Optional.Present) {
      writer.name("finset")
      // The wrappers apply from the outside in: present() unwraps the Optional, nullable() lets
      // the whole list be null, and list() writes a JSON array whose string elements may each be
      // null.
      NullableStringAdapter.list().nullable().present().toJson(writer, customScalarAdapters,
          value.finset)
    }
    if (value.from is Optional.Present) {
      writer.name("from")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.from)
    }
    if (value.gt is Optional.Present) {
      writer.name("gt")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.gt)
    }
    if (value.gteq is Optional.Present) {
      writer.name("gteq")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.gteq)
    }
    // Backticks are needed because `in` is a Kotlin keyword, but the JSON key is the plain name
    // "in".
    if (value.`in` is Optional.Present) {
      writer.name("in")
      NullableStringAdapter.list().nullable().present().toJson(writer, customScalarAdapters,
          value.`in`)
    }
    if (value.like is Optional.Present) {
      writer.name("like")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.like)
    }
    if (value.lt is Optional.Present) {
      writer.name("lt")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.lt)
    }
    if (value.lteq is Optional.Present) {
      writer.name("lteq")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.lteq)
    }
    if (value.moreq is Optional.Present) {
      writer.name("moreq")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.moreq)
    }
    if (value.neq is Optional.Present) {
      writer.name("neq")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.neq)
    }
    // Like "in" and "finset", this is written as an array of nullable strings rather than as a
    // single string.
    if (value.nin is Optional.Present) {
      writer.name("nin")
      NullableStringAdapter.list().nullable().present().toJson(writer, customScalarAdapters,
          value.nin)
    }
    if (value.notnull is Optional.Present) {
      writer.name("notnull")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.notnull)
    }
    // `null` is backtick-quoted as a Kotlin keyword; the key written is "null", and its value can
    // itself be JSON null.
    if (value.`null` is Optional.Present) {
      writer.name("null")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.`null`)
    }
    // This is the last key written, so adding a field means adding a check in the position where
    // its key should appear.
    if (value.to is Optional.Present) {
      writer.name("to")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.to)
    }
  }
}
