/*
 * Converts the JSON response of the product recommendation query into ProductsRecommendationQuery
 * objects and back. Data reads the top-level "productsRecommendation" object through
 * ProductsRecommendation, which reads the "items" array one element at a time through Item. Each
 * item is read twice from the same buffered object: first for its __typename, then, after a
 * rewind, by the ProductShortFragment adapter. For that reason Item must be called through
 * obj(true). Writing follows the same nesting and emits field names in a fixed order.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.ProductsRecommendationQuery
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragmentImpl_ResponseAdapter

object ProductsRecommendationQuery_ResponseAdapter {
  object Data : Adapter<ProductsRecommendationQuery.Data> {
    /**
     * selectName returns a name's position in this list, so index 0 here must match the 0 branch
     * below.
     */
    private val RESPONSE_NAMES: List<String> = listOf("productsRecommendation")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsRecommendationQuery.Data {
      var productsRecommendation: ProductsRecommendationQuery.ProductsRecommendation? = null
      // The loop ends as soon as selectName yields anything other than 0. An absent key leaves
      // productsRecommendation null without error, and a repeated key keeps the last value read.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> productsRecommendation =
              ProductsRecommendationQuery_ResponseAdapter.ProductsRecommendation.obj().nullable().fromJson(reader,
                  customScalarAdapters)
          else -> break
        }
      }
      return ProductsRecommendationQuery.Data(productsRecommendation)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ProductsRecommendationQuery.Data,
    ) {
      writer.name("productsRecommendation")
      ProductsRecommendationQuery_ResponseAdapter.ProductsRecommendation.obj().nullable().toJson(writer,
          customScalarAdapters, value.productsRecommendation)
    }
  }

  object Item : Adapter<ProductsRecommendationQuery.Item> {
    /**
     * Only __typename is captured in the first pass; every other item field is left for the
     * fragment adapter after the rewind.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsRecommendationQuery.Item {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewinding returns the reader to the start of the buffered item object so the fragment
      // adapter can pick its own fields from it. This works only because ProductsRecommendation
      // reads items with obj(true).
      reader.rewind()
      val productShortFragment =
          ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)
      // missingField throws, so an item without __typename fails here, after the fragment has
      // already been read.
      return ProductsRecommendationQuery.Item(
        __typename = __typename ?: missingField(reader, "__typename"),
        productShortFragment = productShortFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ProductsRecommendationQuery.Item,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields are written into the same object right after __typename. The
      // enclosing braces come from the obj(true) wrapper.
      ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer, customScalarAdapters,
          value.productShortFragment)
    }
  }

  object ProductsRecommendation :
      Adapter<ProductsRecommendationQuery.ProductsRecommendation> {
    private val RESPONSE_NAMES: List<String> = listOf("items")

    override fun fromJson(
      reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters,
    ): ProductsRecommendationQuery.ProductsRecommendation {
      var items: List<ProductsRecommendationQuery.Item?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Both the array and each element may be null. "items": null gives null, and [null, {…}]
          // gives a two-element list whose first entry is null. obj(true) buffers each element so
          // Item.fromJson can rewind it.
          0 -> items =
              ProductsRecommendationQuery_ResponseAdapter.Item.obj(true).nullable().list().nullable()
                  .fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ProductsRecommendationQuery.ProductsRecommendation(items)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ProductsRecommendationQuery.ProductsRecommendation,
    ) {
      writer.name("items")
      ProductsRecommendationQuery_ResponseAdapter.Item.obj(true).nullable().list().nullable()
          .toJson(writer, customScalarAdapters, value.items)
    }
  }
}
