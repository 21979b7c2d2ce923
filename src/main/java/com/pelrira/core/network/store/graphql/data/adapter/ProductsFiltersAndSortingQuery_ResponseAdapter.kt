/*
 * Reads the JSON response of ProductsFiltersAndSortingQuery into its Data, Products, Aggregation
 * and Sort_fields objects, and writes those objects back as JSON. Data reads the products object
 * through Products, which reads total_count, a list of aggregations and sort_fields, passing each
 * aggregation to Aggregation and the sort fields to Sort_fields. Those two adapters read
 * __typename, then rewind and hand the same object to a fragment adapter. For that reason Products
 * opens them with obj(true), which buffers each object first. Each toJson follows the same path in
 * the same order.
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
import com.pelrira.core.network.store.graphql.data.ProductsFiltersAndSortingQuery
import com.pelrira.core.network.store.graphql.data.fragment.FiltersFragmentImpl_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.fragment.SortFieldsFragmentImpl_ResponseAdapter

object ProductsFiltersAndSortingQuery_ResponseAdapter {
  object Data : Adapter<ProductsFiltersAndSortingQuery.Data> {
    private val RESPONSE_NAMES = listOf("products")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsFiltersAndSortingQuery.Data {
      var products: ProductsFiltersAndSortingQuery.Products? = null
      while (true) {
        // selectName gives the index of the current field name in RESPONSE_NAMES; any other result
        // ends the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          // Products.obj() is not buffered because Products reads straight through without
          // rewinding; nullable lets a JSON null leave products null, as does a missing field.
          0 -> products = Products.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return ProductsFiltersAndSortingQuery.Data(
        products = products
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductsFiltersAndSortingQuery.Data) {
      // The products key is written even when the value is null.
      writer.name("products")
      Products.obj().nullable().toJson(writer, customScalarAdapters, value.products)
    }
  }

  object Aggregation : Adapter<ProductsFiltersAndSortingQuery.Aggregation> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsFiltersAndSortingQuery.Aggregation {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Read the object again from its start so the fragment adapter sees every field
      reader.rewind()
      // The fragment adapter reads from the rewound reader, so it depends on the obj(true)
      // buffering that Products applies to each aggregation.
      val attributeCodeLabelFragment = FiltersFragmentImpl_ResponseAdapter.FiltersFragment.fromJson(reader, customScalarAdapters)

      // If __typename is still null after the loop, the field never appeared, and missingField is
      // called instead of building the object with a default.
      return ProductsFiltersAndSortingQuery.Aggregation(
        __typename = __typename ?: missingField(reader, "__typename"),
      filtersFragment = attributeCodeLabelFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductsFiltersAndSortingQuery.Aggregation) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment adapter writes its fields into the object already opened for __typename, with
      // no name of its own, so they sit beside __typename.
      FiltersFragmentImpl_ResponseAdapter.FiltersFragment.toJson(writer, customScalarAdapters, value.filtersFragment)
    }
  }

  object Products : Adapter<ProductsFiltersAndSortingQuery.Products> {
    private val RESPONSE_NAMES = listOf("total_count", "aggregations", "sort_fields")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsFiltersAndSortingQuery.Products {
      var total_count: Int? = null
      // Null is allowed at two levels, for the whole list and for each element, so [null, {...}]
      // gives a two-item list whose first entry is null.
      var aggregations: List<ProductsFiltersAndSortingQuery.Aggregation?>? = null
      var sort_fields: ProductsFiltersAndSortingQuery.Sort_fields? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> total_count = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // obj(true) buffers each aggregation object before Aggregation reads it, which is what
          // lets Aggregation rewind to the object's start.
          1 -> aggregations = Aggregation.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          2 -> sort_fields = Sort_fields.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // total_count stays null both when the field is absent and when it is JSON null; nothing
      // here tells the two apart.
      return ProductsFiltersAndSortingQuery.Products(
        total_count = total_count,
      aggregations = aggregations,
      sort_fields = sort_fields
    )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductsFiltersAndSortingQuery.Products) {
      writer.name("total_count")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.total_count)

      writer.name("aggregations")
      // This wrapper chain matches the one in fromJson, so nulls are written at the list and
      // element levels that the reader accepts.
      Aggregation.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.aggregations)

      writer.name("sort_fields")
      Sort_fields.obj(true).nullable().toJson(writer, customScalarAdapters, value.sort_fields)
    }
  }

  object Sort_fields : Adapter<ProductsFiltersAndSortingQuery.Sort_fields> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsFiltersAndSortingQuery.Sort_fields {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Read the object again from its start so the fragment adapter sees every field
      reader.rewind()
      // Like Aggregation, this relies on the buffering from Sort_fields.obj(true) in Products for
      // the rewind to work.
      val sortFieldsFragment = SortFieldsFragmentImpl_ResponseAdapter.SortFieldsFragment.fromJson(reader, customScalarAdapters)

      return ProductsFiltersAndSortingQuery.Sort_fields(
        __typename = __typename ?: missingField(reader, "__typename"),
      sortFieldsFragment = sortFieldsFragment
    )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductsFiltersAndSortingQuery.Sort_fields) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      SortFieldsFragmentImpl_ResponseAdapter.SortFieldsFragment.toJson(writer, customScalarAdapters, value.sortFieldsFragment)
    }
  }
}
