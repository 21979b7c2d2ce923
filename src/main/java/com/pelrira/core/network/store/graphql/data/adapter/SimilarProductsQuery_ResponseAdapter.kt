/*
 * Converts the similar-products query response to and from its Kotlin model. Data holds a nullable
 * similarProducts object, SimilarProducts holds a nullable list of items, and each Item pairs
 * __typename with the short product fragment. Parsing runs top-down, and each fromJson reads its
 * known names with selectName until the result is not 0. Item reads __typename, rewinds, and then
 * lets the fragment adapter read the same object. This works because SimilarProducts wraps Item in
 * obj(true), which buffers each element.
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
import com.pelrira.core.network.store.graphql.data.SimilarProductsQuery
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragmentImpl_ResponseAdapter

object SimilarProductsQuery_ResponseAdapter {
  public object Data : Adapter<SimilarProductsQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "similarProducts"
    )

    /**
     * A missing or null similarProducts gives Data a null field; nothing at this level is
     * required.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        SimilarProductsQuery.Data {
      var similarProducts: SimilarProductsQuery.SimilarProducts? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> similarProducts =
              SimilarProducts.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return SimilarProductsQuery.Data(
        similarProducts = similarProducts
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SimilarProductsQuery.Data
    ) {
      writer.name("similarProducts")
      SimilarProducts.obj().nullable().toJson(writer,
          customScalarAdapters, value.similarProducts)
    }
  }

  public object Item : Adapter<SimilarProductsQuery.Item> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        SimilarProductsQuery.Item {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Returns to the first field of this item so the fragment adapter reads the whole object
      // again. This relies on the buffering that obj(true) sets up in SimilarProducts.
      reader.rewind()
      val productShortFragment =
          ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)

      // A missing __typename makes missingField fail the whole parse.
      return SimilarProductsQuery.Item(
        __typename = __typename ?: missingField(reader, "__typename"),
        productShortFragment = productShortFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SimilarProductsQuery.Item
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // The fragment's fields land in the same JSON object as __typename, which keeps each item
      // flat.
      ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer,
          customScalarAdapters, value.productShortFragment)
    }
  }

  public object SimilarProducts : Adapter<SimilarProductsQuery.SimilarProducts> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "items"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        SimilarProductsQuery.SimilarProducts {
      var items: List<SimilarProductsQuery.Item?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Read the adapter chain from the inside out: each element is a buffered object or null,
          // the elements form a list, and the list itself may be null. For example, {"items":
          // [null, {...}]} gives a two-element list whose first entry is null, and a missing items
          // key leaves items null.
          0 -> items =
              Item.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return SimilarProductsQuery.SimilarProducts(
        items = items
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SimilarProductsQuery.SimilarProducts
    ) {
      writer.name("items")
      // Uses the same adapter chain as fromJson, so a null list is written as JSON null and null
      // elements as null entries.
      Item.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.items)
    }
  }
}
