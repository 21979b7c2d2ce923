/*
 * Defines the GraphQL query that fetches categories, optionally filtered and paged, in the form
 * the Apollo runtime expects. The runtime reads the id, document text and name, writes variables
 * through the variables adapter, and parses the reply through the response adapter into Data,
 * Categories and the per-item and page-info wrappers, each holding a __typename and a fragment.
 * Both variables are Optional, so a caller can leave one out entirely or send it as an explicit
 * null; the Builder starts both as Absent.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.CategoriesQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.CategoriesQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CategoryFragment
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragment
import com.pelrira.core.network.store.graphql.data.type.CategoryFilterInput

public data class CategoriesQuery(
  public val filters: Optional<CategoryFilterInput?>,
  public val pageSize: Optional<Int?>,
) : Query<CategoriesQuery.Data> {
  /**
   * A fixed constant, so editing OPERATION_DOCUMENT does not change it.
   */
  public override fun id(): String = "359b271b8b49485d3c5e64a042dcafeca61a40a3c1766d0d393bc02cb5190677"

  public override fun document(): String = OPERATION_DOCUMENT

  public override fun name(): String = "categories"

  public override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ): Unit {
    CategoriesQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  /**
   * The fully qualified name selects the schema's generated Query type rather than the imported
   * Apollo Query interface.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  public override fun adapter(): Adapter<Data> = CategoriesQuery_ResponseAdapter.Data.obj()

  public class Builder {
    // Absent means the variable is left out of the request; only calling the setter makes it
    // Present.
    private var filters: Optional<CategoryFilterInput?> = Optional.Absent

    private var pageSize: Optional<Int?> = Optional.Absent

    public fun filters(filters: CategoryFilterInput?): Builder {
      // Even a null argument is wrapped as Present, so filters(null) sends an explicit null
      // instead of omitting the variable.
      this.filters = Optional.Present(filters)
      return this
    }

    public fun pageSize(pageSize: Int?): Builder {
      this.pageSize = Optional.Present(pageSize)
      return this
    }

    public fun build(): CategoriesQuery = CategoriesQuery(
      filters = filters,
      pageSize = pageSize
    )
  }

  /**
   * categories, items and page_info are all nullable, so callers must check each level.
   */
  public data class Data(
    public val categories: Categories?,
  ) : Query.Data

  public data class Categories(
    public val items: List<Item>?,
    public val page_info: Page_info?,
  )

  public data class Item(
    public val __typename: String,
    public val categoryFragment: CategoryFragment,
  )

  public data class Page_info(
    public val __typename: String,
    public val pageInfoFragment: PageInfoFragment,
  )

  public companion object {

    fun builder(): Builder = Builder()

    /**
     * Built on every read as a getter; the ${'$'} escapes stop Kotlin from treating $filters and
     * $pageSize as string templates. Both fragments follow the query in the same text so its
     * fragment spreads resolve.
     */
    public val OPERATION_DOCUMENT: String
        get() = "query categories(${'$'}filters: CategoryFilterInput, ${'$'}pageSize: Int) { categories(filters: ${'$'}filters, pageSize: ${'$'}pageSize) { items { __typename ...CategoryFragment } page_info { __typename ...PageInfoFragment } } }  fragment CategoryFragment on CategoryInterface { id uid name level children_count display_mode base_type }  fragment PageInfoFragment on SearchResultPageInfo { current_page page_size total_pages }"
  }
}
