/*
 * Describes a GraphQL query for a two-level category tree and how Apollo sends it and reads the
 * reply. Callers build an instance with the optional filters and pageSize, usually through
 * builder(). Apollo takes the text from document(), writes the variables through the variables
 * adapter and turns the reply into Data using the adapter from adapter(). Data wraps an optional
 * categories object whose items carry CategoryFragment fields plus one level of children. Two
 * instances built with equal variables compare and hash as equal.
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
import com.pelrira.core.network.store.graphql.data.adapter.CategoriesTreeQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.CategoriesTreeQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CategoryFragment
import com.pelrira.core.network.store.graphql.data.type.CategoryFilterInput

/**
 * Both parameters are Optional, so an omitted variable (Absent) stays distinct from one set
 * explicitly to null (Present(null)).
 */
class CategoriesTreeQuery(
  filters: Optional<CategoryFilterInput?>,
  pageSize: Optional<Int?>
) : Query<CategoriesTreeQuery.Data> {
  val filters: Optional<CategoryFilterInput?> = filters

  val pageSize: Optional<Int?> = pageSize

  /**
   * Fixed identifier string returned as-is for this operation; nothing here computes it from the
   * document text.
   */
  override fun id(): String = "995e6e1264840e882fa2cd88ebeb94dbb45f00ed09554f589169926bea9ae3bd"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "categoriesTree"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean
  ) {
    // Passes this instance so the variables adapter can read filters and pageSize; withDefaults is
    // forwarded unchanged.
    CategoriesTreeQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaults)
  }

  /**
   * The root is a field named "data" of the schema's Query type, which is where the response
   * adapter's selections begin.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  override fun adapter(): Adapter<Data> = CategoriesTreeQuery_ResponseAdapter.Data.obj()

  /**
   * Only the two variables are compared, because the id, name and document are the same for every
   * instance of this class.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CategoriesTreeQuery) return false

    if (this.filters != other.filters) {
      return false
    }

    if (this.pageSize != other.pageSize) {
      return false
    }

    return true
  }

  override fun hashCode(): Int {
    // Fields are mixed in the same order that equals checks them, multiplying the running value by
    // 31 before each addition, so equal queries always get equal hashes.
    var result = filters.hashCode()
    result = 31 * result + pageSize.hashCode()
    return result
  }

  override fun toString(): String = "CategoriesTreeQuery(filters=$filters, pageSize=$pageSize)"

  /**
   * categories is nullable, so a reply without a categories object still gives a Data; callers
   * must handle null before reading items.
   */
  class Data(
    val categories: Categories?
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false

      if (this.categories != other.categories) {
        return false
      }

      return true
    }

    override fun hashCode(): Int = categories.hashCode()

    override fun toString(): String = "Data(categories=$categories)"
  }

  class Categories(
    val items: List<Item>?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Categories) return false

      if (this.items != other.items) {
        return false
      }

      return true
    }

    override fun hashCode(): Int = items.hashCode()

    override fun toString(): String = "Categories(items=$items)"
  }

  /**
   * __typename is kept beside the fragment because CategoryFragment is spread on an interface, so
   * the concrete type is known only from the reply. A null children list and an empty one are
   * different values here.
   */
  class Item(
    val __typename: String,
    val children: List<Child>?,
    val categoryFragment: CategoryFragment
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Item) return false

      if (this.__typename != other.__typename) {
        return false
      }

      if (this.children != other.children) {
        return false
      }

      if (this.categoryFragment != other.categoryFragment) {
        return false
      }

      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      // A null children list contributes 0, so the hash is still defined when the reply has no
      // children.
      result = 31 * result + (children?.hashCode() ?: 0)
      result = 31 * result + categoryFragment.hashCode()
      return result
    }

    override fun toString(): String =
        "Item(__typename=$__typename, children=$children, categoryFragment=$categoryFragment)"
  }

  /**
   * Child has no children field, so the tree stops at two levels. Going deeper needs a new nested
   * selection in the document as well as a new class.
   */
  class Child(
    val __typename: String,
    val categoryFragment: CategoryFragment
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Child) return false

      if (this.__typename != other.__typename) {
        return false
      }

      if (this.categoryFragment != other.categoryFragment) {
        return false
      }

      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + categoryFragment.hashCode()
      return result
    }

    override fun toString(): String = "Child(__typename=$__typename, categoryFragment=$categoryFragment)"
  }

  /**
   * Both fields start as Absent, so a variable whose setter is never called stays omitted rather
   * than becoming null.
   */
  class Builder {
    private var filters: Optional<CategoryFilterInput?> = Optional.Absent

    private var pageSize: Optional<Int?> = Optional.Absent

    fun filters(filters: CategoryFilterInput?): Builder {
      // Even a null argument is wrapped as Present(null), which is a different value from the
      // Absent default.
      this.filters = Optional.Present(filters)
      return this
    }

    fun pageSize(pageSize: Int?): Builder {
      this.pageSize = Optional.Present(pageSize)
      return this
    }

    fun build(): CategoriesTreeQuery = CategoriesTreeQuery(
      filters = filters,
      pageSize = pageSize
    )
  }

  companion object {

    fun builder(): Builder = Builder()

    /**
     * The getter returns the same literal on every read. Each ${'$'} puts a literal dollar sign in
     * the text, because a bare $ before a name would trigger Kotlin string interpolation. Item and
     * Child mirror the selection set here.
     */
    val OPERATION_DOCUMENT: String
      get() =
        "query categoriesTree(${'$'}filters: CategoryFilterInput, ${'$'}pageSize: Int) { categories(filters: ${'$'}filters, pageSize: ${'$'}pageSize) { items { __typename ...CategoryFragment children { __typename ...CategoryFragment } } } }  fragment CategoryFragment on CategoryInterface { id uid name level children_count display_mode base_type }"
  }
}
