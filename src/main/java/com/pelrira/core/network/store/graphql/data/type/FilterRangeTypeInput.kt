/*
 * Holds from and to bounds as Optional strings, so either bound can be left out of the sent input.
 * builder() returns a fresh Builder whose setters store Present values, even for null arguments.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

data class FilterRangeTypeInput(
    val from: Optional<String?> = Optional.Absent,
    val to: Optional<String?> = Optional.Absent
) {
  class Builder {
    private var from: Optional<String?> = Optional.Absent

    private var to: Optional<String?> = Optional.Absent

    fun from(from: String?) = apply {
      this.from = Optional.Present(from)
    }

    fun to(to: String?) = apply {
      this.to = Optional.Present(to)
    }

    fun build(): FilterRangeTypeInput = FilterRangeTypeInput(
        from = from,
        to = to
    )
  }

    companion object {
        fun builder(): Builder = Builder()
    }
}
