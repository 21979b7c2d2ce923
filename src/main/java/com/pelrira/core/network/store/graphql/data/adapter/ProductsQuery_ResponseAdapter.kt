/*
 * Converts the JSON response of ProductsQuery to and from its Kotlin model. Data holds an optional
 * products, which carries page_info, a list of items and total_count, all nullable. Item and
 * Page_info each keep __typename and then hand the same JSON object, after a rewind, to a fragment
 * adapter (ProductShortFragment and PageInfoFragment), which is why Products reads both with
 * obj(true). Data and Products build their models with positional arguments, so they depend on the
 * parameter order of those constructors.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.ProductsQuery
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragmentImpl_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragmentImpl_ResponseAdapter

object ProductsQuery_ResponseAdapter {
  object Data : Adapter<ProductsQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("products")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsQuery.Data {
      var products: ProductsQuery.Products? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> products =
              ProductsQuery_ResponseAdapter.Products.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The value is passed positionally; an absent products key stays null.
      return ProductsQuery.Data(products)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductsQuery.Data) {
      writer.name("products")
      ProductsQuery_ResponseAdapter.Products.obj().nullable().toJson(writer, customScalarAdapters,
          value.products)
    }
  }

  object Item : Adapter<ProductsQuery.Item> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsQuery.Item {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Starts the same object over so the fragment adapter can read its own fields; this needs
      // the buffered reader that obj(true) in Products provides.
      reader.rewind()
      val productShortFragment =
          ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)
      // A missing __typename is reported only after the fragment has parsed without error.
      return ProductsQuery.Item(
        __typename = __typename ?: missingField(reader, "__typename"),
        productShortFragment = productShortFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductsQuery.Item) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer, customScalarAdapters,
          value.productShortFragment)
    }
  }

  object Page_info : Adapter<ProductsQuery.Page_info> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsQuery.Page_info {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Same two-pass read as Item: __typename first, then the rewound object goes to
      // PageInfoFragment.
      reader.rewind()
      val pageInfoFragment =
          PageInfoFragmentImpl_ResponseAdapter.PageInfoFragment.fromJson(reader, customScalarAdapters)
      return ProductsQuery.Page_info(
        __typename = __typename ?: missingField(reader, "__typename"),
        pageInfoFragment = pageInfoFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductsQuery.Page_info) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields go into the page_info object right after __typename, under no key of
      // their own.
      PageInfoFragmentImpl_ResponseAdapter.PageInfoFragment.toJson(writer, customScalarAdapters,
          value.pageInfoFragment)
    }
  }

  object Products : Adapter<ProductsQuery.Products> {
    /**
     * selectName returns 0, 1 or 2 by position in this list, matching the when branches; the keys
     * may arrive in any order.
     */
    private val RESPONSE_NAMES: List<String> = listOf("page_info", "items", "total_count")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsQuery.Products {
      var page_info: ProductsQuery.Page_info? = null
      var items: List<ProductsQuery.Item?>? = null
      var total_count: Int? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> page_info =
              ProductsQuery_ResponseAdapter.Page_info.obj(true).nullable().fromJson(reader, customScalarAdapters)
          // The inner nullable() allows null entries and the outer one a null list: "items":
          // [{...}, null] gives a list of two whose second entry is null, and "items": null gives
          // items = null.
          1 -> items =
              ProductsQuery_ResponseAdapter.Item.obj(true).nullable().list().nullable()
                  .fromJson(reader, customScalarAdapters)
          // NullableIntAdapter turns JSON null into a null Int; an absent key also leaves
          // total_count null.
          2 -> total_count = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // No field is required, so an empty object {} gives Products(null, null, null).
      return ProductsQuery.Products(page_info, items, total_count)
    }

    /**
     * Writes all three keys in a fixed order, as JSON null where a value is null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductsQuery.Products) {
      writer.name("page_info")
      ProductsQuery_ResponseAdapter.Page_info.obj(true).nullable()
          .toJson(writer, customScalarAdapters, value.page_info)
      writer.name("items")
      ProductsQuery_ResponseAdapter.Item.obj(true).nullable().list().nullable()
          .toJson(writer, customScalarAdapters, value.items)
      writer.name("total_count")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.total_count)
    }
  }
}
