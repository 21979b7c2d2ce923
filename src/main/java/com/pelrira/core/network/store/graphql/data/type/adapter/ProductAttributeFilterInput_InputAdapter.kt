package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.ProductAttributeFilterInput

/**
 * Serializes a ProductAttributeFilterInput into the variables JSON of a GraphQL request. Each
 * property has its own branch with the same shape. Only the nested filter adapter changes from
 * field to field.
 */
public object ProductAttributeFilterInput_InputAdapter : Adapter<ProductAttributeFilterInput> {
  /**
   * This adapter only writes. An input object never appears in a response, so a read here means it
   * was wired into a response field, and it throws instead of building a value.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductAttributeFilterInput = throw IllegalStateException("Input type used in output position")

  /**
   * Writes only the fields of the object. The enclosing braces come from the caller, for example
   * an _obj wrapper. If every field is Absent, nothing is written here and the result is an empty
   * object, {}. Keys come out in the order of these branches, and each key at most once.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ProductAttributeFilterInput,
  ) {
    // Optional.Absent skips the key, so the field is not sent at all. Optional.Present(null) still
    // writes the key with a JSON null, so null and "not given" reach the server as different
    // payloads. Each branch follows this same rule.
    if (value.audio_out is Optional.Present) {
      // The value must be written right after its name. Leaving this branch after the name and
      // before the value would leave a dangling key in the JSON.
      writer.name("audio_out")
      // The wrappers apply from the outside in. _present unwraps the Optional, _nullable writes a
      // bare null for a null filter, and _obj wraps the nested adapter's fields in braces. For
      // example, author = Present(null) gives "author":null, and Absent writes nothing.
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.audio_out)
    }
    if (value.author is Optional.Present) {
      writer.name("author")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.author)
    }
    if (value.bluetooth is Optional.Present) {
      writer.name("bluetooth")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.bluetooth)
    }
    if (value.book_type is Optional.Present) {
      writer.name("book_type")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.book_type)
    }
    if (value.books_formats is Optional.Present) {
      writer.name("books_formats")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.books_formats)
    }
    if (value.category_id is Optional.Present) {
      writer.name("category_id")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.category_id)
    }
    if (value.category_uid is Optional.Present) {
      writer.name("category_uid")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.category_uid)
    }
    if (value.category_url_path is Optional.Present) {
      writer.name("category_url_path")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.category_url_path)
    }
    if (value.color is Optional.Present) {
      writer.name("color")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.color)
    }
    if (value.created_at is Optional.Present) {
      writer.name("created_at")
      // Dates use FilterTypeInput. The same holds for news_from_date and news_to_date.
      Adapters._present(Adapters._nullable(Adapters._obj(FilterTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.created_at)
    }
    if (value.delivery_date is Optional.Present) {
      writer.name("delivery_date")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.delivery_date)
    }
    if (value.drm_setting is Optional.Present) {
      writer.name("drm_setting")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.drm_setting)
    }
    if (value.e_book_formats is Optional.Present) {
      writer.name("e_book_formats")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.e_book_formats)
    }
    if (value.e_notes is Optional.Present) {
      writer.name("e_notes")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.e_notes)
    }
    if (value.e_readers is Optional.Present) {
      writer.name("e_readers")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.e_readers)
    }
    if (value.external_memory_slot is Optional.Present) {
      writer.name("external_memory_slot")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.external_memory_slot)
    }
    if (value.flash_memory is Optional.Present) {
      writer.name("flash_memory")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.flash_memory)
    }
    if (value.genres is Optional.Present) {
      writer.name("genres")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.genres)
    }
    if (value.is_lcp_drm is Optional.Present) {
      writer.name("is_lcp_drm")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.is_lcp_drm)
    }
    if (value.isbn is Optional.Present) {
      writer.name("isbn")
      // Text-like fields use FilterMatchTypeInput. These are isbn, name, short_description,
      // warranty and weight.
      Adapters._present(Adapters._nullable(Adapters._obj(FilterMatchTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.isbn)
    }
    if (value.name is Optional.Present) {
      writer.name("name")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterMatchTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.name)
    }
    if (value.news_from_date is Optional.Present) {
      writer.name("news_from_date")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.news_from_date)
    }
    if (value.news_to_date is Optional.Present) {
      writer.name("news_to_date")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.news_to_date)
    }
    if (value.operative_memory is Optional.Present) {
      writer.name("operative_memory")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.operative_memory)
    }
    if (value.price is Optional.Present) {
      writer.name("price")
      // price is the only field written with FilterRangeTypeInput. The nested adapter has to match
      // the property's declared type, or this call does not type-check.
      Adapters._present(Adapters._nullable(Adapters._obj(FilterRangeTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.price)
    }
    if (value.product_language is Optional.Present) {
      writer.name("product_language")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.product_language)
    }
    if (value.publisher is Optional.Present) {
      writer.name("publisher")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.publisher)
    }
    if (value.read_by is Optional.Present) {
      writer.name("read_by")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.read_by)
    }
    if (value.screen_size is Optional.Present) {
      writer.name("screen_size")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.screen_size)
    }
    if (value.short_description is Optional.Present) {
      writer.name("short_description")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterMatchTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.short_description)
    }
    if (value.sku is Optional.Present) {
      writer.name("sku")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.sku)
    }
    if (value.title_format is Optional.Present) {
      writer.name("title_format")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.title_format)
    }
    if (value.touchscreen is Optional.Present) {
      writer.name("touchscreen")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.touchscreen)
    }
    if (value.type_id is Optional.Present) {
      writer.name("type_id")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.type_id)
    }
    if (value.url_key is Optional.Present) {
      writer.name("url_key")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.url_key)
    }
    if (value.warranty is Optional.Present) {
      writer.name("warranty")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterMatchTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.warranty)
    }
    if (value.waterproof is Optional.Present) {
      writer.name("waterproof")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.waterproof)
    }
    if (value.weight is Optional.Present) {
      writer.name("weight")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterMatchTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.weight)
    }
    if (value.wi_fi is Optional.Present) {
      writer.name("wi_fi")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter))).toJson(writer, customScalarAdapters, value.wi_fi)
    }
  }
}
