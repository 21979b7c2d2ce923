/*
 * Holds optional category search filters for a GraphQL input, each wrapped in Optional so that an
 * unset field can be told apart from one set to null. Callers get a Builder from the companion's
 * builder(), set fields, then call build(), which copies every field into a new
 * CategoryFilterInput. The Builder has a setter only for parent_category_uid, so all other fields
 * stay Absent when built this way.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

/**
 * CategoryFilterInput defines the filters to be used on the category search.
 */
data class CategoryFilterInput(
  val category_uid: Optional<FilterEqualTypeInput?>,
  /**
   * Comma separated IDs of the Categories.
   */
  val ids: Optional<FilterEqualTypeInput?>,
  val level: Optional<FilterEqualTypeInput?>,
  /**
   * Category name.
   */
  val name: Optional<FilterMatchTypeInput?>,
  val parent_category_uid: Optional<FilterEqualTypeInput?>,
  /**
   * Parent Category ID.
   */
  val parent_id: Optional<FilterEqualTypeInput?>,
  /**
   * Product type IDs.
   */
  val product_type_ids: Optional<FilterEqualTypeInput?>,
  /**
   * Store ID.
   */
  val store_id: Optional<FilterEqualTypeInput?>,
  /**
   * Category URL key.
   */
  val url_key: Optional<FilterEqualTypeInput?>,
  /**
   * Category URL path.
   */
  val url_path: Optional<FilterEqualTypeInput?>
) {
  /**
   * Each setter changes this Builder and returns it, so calls can be chained; build() may be
   * called more than once, and every result gets the values held at that moment.
   */
  class Builder {
    private var category_uid: Optional<FilterEqualTypeInput?> = Optional.Absent

    private var ids: Optional<FilterEqualTypeInput?> = Optional.Absent

    private var level: Optional<FilterEqualTypeInput?> = Optional.Absent

    private var name: Optional<FilterMatchTypeInput?> = Optional.Absent

    private var parent_category_uid: Optional<FilterEqualTypeInput?> = Optional.Absent

    private var parent_id: Optional<FilterEqualTypeInput?> = Optional.Absent

    private var product_type_ids: Optional<FilterEqualTypeInput?> = Optional.Absent

    private var store_id: Optional<FilterEqualTypeInput?> = Optional.Absent

    private var url_key: Optional<FilterEqualTypeInput?> = Optional.Absent

    private var url_path: Optional<FilterEqualTypeInput?> = Optional.Absent

    /**
     * Even a null argument is wrapped in Optional.Present, so passing null sends an explicit null
     * filter instead of leaving the field out.
     */
    fun parent_category_uid(parent_category_uid: FilterEqualTypeInput?): Builder {
      this.parent_category_uid = Optional.Present(parent_category_uid)
      return this
    }

    fun build(): CategoryFilterInput = CategoryFilterInput(
        category_uid = category_uid,
        ids = ids,
        level = level,
        name = name,
        parent_category_uid = parent_category_uid,
        parent_id = parent_id,
        product_type_ids = product_type_ids,
        store_id = store_id,
        url_key = url_key,
        url_path = url_path
    )
  }

    companion object {
        fun builder(): Builder = Builder()
    }
}
