/*
 * Holds an optional id filter and an optional instance_type filter for a widget query, where
 * Absent fields stay unset; instances come from the constructor or from builder().
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

data class WidgetFilterInput(
  /**
   * Filter by Id
   */
  val id: Optional<String?> = Optional.Absent,
  /**
   * Filter by instanceType
   */
  val instance_type: Optional<FilterTypeInput?> = Optional.Absent
) {
  class Builder {
    private var id: Optional<String?> = Optional.Absent

    private var instance_type: Optional<FilterTypeInput?> = Optional.Absent

    /**
     * Filter by instanceType
     */
    fun instance_type(instance_type: FilterTypeInput) = apply {
      // Wraps the argument in Present so the field counts as set; the parameter is non-null, so
      // this setter cannot produce Present(null).
      this.instance_type = Optional.Present(instance_type)
    }

    /**
     * The Builder has no setter for id, so id stays Absent here; only the constructor can set it.
     */
    fun build(): WidgetFilterInput = WidgetFilterInput(
          id = id,
          instance_type = instance_type
        )
  }

    companion object {
        fun builder(): Builder = Builder()
    }
}
