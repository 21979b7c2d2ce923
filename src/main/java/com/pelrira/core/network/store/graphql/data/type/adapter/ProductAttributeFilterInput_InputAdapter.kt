/*
 * Serializes a ProductAttributeFilterInput into JSON for Apollo, in one direction only: the object
 * implements Adapter so that a request carrying this input can be written, while reading one back
 * is refused. toJson walks the input's Optional fields in a fixed order. For each field marked
 * present, it writes the key and hands the value to a per-field filter adapter, wrapped as an
 * object that may be null. Fields left absent produce no key at all, so the output holds only the
 * filters the caller set.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.ProductAttributeFilterInput

/**
 * Stateless singleton whose calls work only on their arguments, so one instance can be shared by
 * any number of requests.
 */
public object ProductAttributeFilterInput_InputAdapter : Adapter<ProductAttributeFilterInput> {
  /**
   * Input types only travel from client to server, so any attempt to parse one from a response
   * fails at once with IllegalStateException instead of returning a partial object.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductAttributeFilterInput = throw IllegalStateException("Input type used in output position")

  /**
   * Writes only name/value pairs and never opens or closes an object itself, so the writer must
   * already be inside an object begun by the caller, as an obj() wrapper does. Key order in the
   * output follows the order of the checks below.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ProductAttributeFilterInput,
  ) {
    // Absent and present-but-null are handled differently. Optional.Absent skips both the name and
    // the value, while Optional.Present(null) still writes the key. For example, if only author =
    // Present(filter) and price = Present(null) are set, the output is an author object followed
    // by price: null and nothing else.
    if (value.audio_out is Optional.Present) {
      writer.name("audio_out")
      // present() unwraps the Optional, nullable() writes a JSON null when the inner value is
      // null, and obj() surrounds the inner adapter's pairs with begin and end object calls. The
      // same chain is rebuilt for every field on every call.
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.audio_out)
    }
    if (value.author is Optional.Present) {
      writer.name("author")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.author)
    }
    if (value.bluetooth is Optional.Present) {
      writer.name("bluetooth")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.bluetooth)
    }
    if (value.book_type is Optional.Present) {
      writer.name("book_type")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.book_type)
    }
    if (value.books_formats is Optional.Present) {
      writer.name("books_formats")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.books_formats)
    }
    if (value.category_id is Optional.Present) {
      writer.name("category_id")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.category_id)
    }
    if (value.category_uid is Optional.Present) {
      writer.name("category_uid")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.category_uid)
    }
    if (value.category_url_path is Optional.Present) {
      writer.name("category_url_path")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.category_url_path)
    }
    if (value.color is Optional.Present) {
      writer.name("color")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.color)
    }
    if (value.created_at is Optional.Present) {
      writer.name("created_at")
      // created_at uses FilterTypeInput_InputAdapter instead of the equal-type adapter. The
      // adapter chosen for each key must match that field's declared type, since the smart-cast
      // value is type-checked against the adapter at compile time.
      FilterTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.created_at)
    }
    if (value.delivery_date is Optional.Present) {
      writer.name("delivery_date")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.delivery_date)
    }
    if (value.drm_setting is Optional.Present) {
      writer.name("drm_setting")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.drm_setting)
    }
    if (value.e_book_formats is Optional.Present) {
      writer.name("e_book_formats")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.e_book_formats)
    }
    if (value.e_notes is Optional.Present) {
      writer.name("e_notes")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.e_notes)
    }
    if (value.e_readers is Optional.Present) {
      writer.name("e_readers")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.e_readers)
    }
    if (value.external_memory_slot is Optional.Present) {
      writer.name("external_memory_slot")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.external_memory_slot)
    }
    if (value.flash_memory is Optional.Present) {
      writer.name("flash_memory")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.flash_memory)
    }
    if (value.genres is Optional.Present) {
      writer.name("genres")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.genres)
    }
    if (value.is_lcp_drm is Optional.Present) {
      writer.name("is_lcp_drm")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.is_lcp_drm)
    }
    if (value.isbn is Optional.Present) {
      writer.name("isbn")
      // isbn, name, short_description, warranty and weight go through
      // FilterMatchTypeInput_InputAdapter. Apart from price and created_at, news_from_date and
      // news_to_date, every other key uses FilterEqualTypeInput_InputAdapter.
      FilterMatchTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.isbn)
    }
    if (value.name is Optional.Present) {
      writer.name("name")
      FilterMatchTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.name)
    }
    if (value.news_from_date is Optional.Present) {
      writer.name("news_from_date")
      // news_from_date and news_to_date are separate keys, each with its own presence check, so
      // setting one without the other sends just that one.
      FilterTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.news_from_date)
    }
    if (value.news_to_date is Optional.Present) {
      writer.name("news_to_date")
      FilterTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.news_to_date)
    }
    if (value.operative_memory is Optional.Present) {
      writer.name("operative_memory")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.operative_memory)
    }
    if (value.price is Optional.Present) {
      writer.name("price")
      // price is the only key written with FilterRangeTypeInput_InputAdapter.
      FilterRangeTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.price)
    }
    if (value.product_language is Optional.Present) {
      writer.name("product_language")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.product_language)
    }
    if (value.publisher is Optional.Present) {
      writer.name("publisher")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.publisher)
    }
    if (value.read_by is Optional.Present) {
      writer.name("read_by")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.read_by)
    }
    if (value.screen_size is Optional.Present) {
      writer.name("screen_size")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.screen_size)
    }
    if (value.short_description is Optional.Present) {
      writer.name("short_description")
      FilterMatchTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.short_description)
    }
    if (value.sku is Optional.Present) {
      writer.name("sku")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.sku)
    }
    if (value.title_format is Optional.Present) {
      writer.name("title_format")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.title_format)
    }
    if (value.touchscreen is Optional.Present) {
      writer.name("touchscreen")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.touchscreen)
    }
    if (value.type_id is Optional.Present) {
      writer.name("type_id")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.type_id)
    }
    if (value.url_key is Optional.Present) {
      writer.name("url_key")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.url_key)
    }
    if (value.warranty is Optional.Present) {
      writer.name("warranty")
      FilterMatchTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.warranty)
    }
    if (value.waterproof is Optional.Present) {
      writer.name("waterproof")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.waterproof)
    }
    // Each block is independent of the others, so adding a filter means adding one more block with
    // its own presence check, key string and matching adapter.
    if (value.weight is Optional.Present) {
      writer.name("weight")
      FilterMatchTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.weight)
    }
    // The JSON key comes from the string literal passed to writer.name, not from the property, so
    // the literal and the property must be kept in step by hand.
    if (value.wi_fi is Optional.Present) {
      writer.name("wi_fi")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.wi_fi)
    }
  }
}
