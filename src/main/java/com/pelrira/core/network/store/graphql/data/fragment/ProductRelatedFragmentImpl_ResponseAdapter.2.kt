@file:Suppress(
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier",
  "RedundantUnitReturnType",
  "RemoveRedundantQualifierName",
  "UnusedImport",
  "unused",
  "replaceArrayOfWithLiteral",
  "LiftReturnOrAssignment",
)

package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.CurrencyEnum_ResponseAdapter

/**
 * Apollo adapters for the nested objects of ProductRelatedFragment; each reads fields in any order
 * and writes them back in the order listed in its RESPONSE_NAMES.
 */
internal object ProductRelatedFragmentImpl_ResponseAdapter {
  object Regular_price : Adapter<ProductRelatedFragment.Regular_price> {
    private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Regular_price {
      var _currency: CurrencyEnum? = null
      var _value: kotlin.Double? = null
      while (true) {
        // selectName returns the index of the next known key in RESPONSE_NAMES, skips unknown
        // keys, and returns -1 once the object has no more keys, which ends the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          // Both fields are nullable, so a missing key and an explicit JSON null both leave the
          // property null.
          0 -> _currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          1 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // No missingField check here because the model allows null for currency and value.
      return ProductRelatedFragment.Regular_price(
        currency = _currency,
        value = _value
      )
    }

    /**
     * toJson always writes both keys, emitting null for absent values rather than omitting them.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Regular_price) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable()
          .toJson(writer, customScalarAdapters, value.currency)
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  object Reviews : Adapter<ProductRelatedFragment.Reviews> {
    private val RESPONSE_NAMES: List<String> = listOf("items")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Reviews {
      var _items: List<ProductRelatedFragment.Item?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Adapter order matters: obj reads one Item, nullable allows a null element, list wraps
          // that, so the list itself must not be null while its entries may be.
          0 -> _items = ProductRelatedFragmentImpl_ResponseAdapter.Item.obj().nullable().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // items is non-null in the model, so an absent key or a JSON null fails through missingField
      // instead of defaulting to an empty list.
      return ProductRelatedFragment.Reviews(
        items = _items ?: missingField(reader, "items")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Reviews) {
      writer.name("items")
      // Mirrors the read chain so a serialized Reviews reads back unchanged.
      ProductRelatedFragmentImpl_ResponseAdapter.Item.obj().nullable().list()
          .toJson(writer, customScalarAdapters, value.items)
    }
  }

  object Thumbnail : Adapter<ProductRelatedFragment.Thumbnail> {
    private val RESPONSE_NAMES: List<String> = listOf("cover_exists", "url")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Thumbnail {
      var _cover_exists: kotlin.Boolean? = null
      var _url: kotlin.String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A missing cover_exists stays null, which is distinct from false.
          0 -> _cover_exists = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          1 -> _url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ProductRelatedFragment.Thumbnail(
        cover_exists = _cover_exists,
        url = _url
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Thumbnail) {
      writer.name("cover_exists")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.cover_exists)
      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
  }
}
