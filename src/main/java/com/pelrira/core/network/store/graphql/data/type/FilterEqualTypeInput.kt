/*
 * Holds a filter on a single value, eq, or on a list of values, `in`. Each is Optional, so an
 * unset one is left out. builder() returns a fresh Builder whose build copies both fields.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

data class FilterEqualTypeInput(
    val eq: Optional<String?> = Optional.Absent,
    val `in`: Optional<List<String>?> = Optional.Absent
) {
  class Builder {
    private var eq: Optional<String?> = Optional.Absent

    private var `in`: Optional<List<String>?> = Optional.Absent

    fun eq(eq: String?) = apply {
      this.eq = Optional.Present(eq)
    }

    /**
     * Backticks are needed because in is a Kotlin keyword.
     */
    fun `in`(`in`: List<String>?) = apply {
      this.`in` = Optional.Present(`in`)
    }

    fun build(): FilterEqualTypeInput = FilterEqualTypeInput(
        eq = eq,
        `in` = `in`
    )
  }

    companion object {
        fun builder(): Builder = Builder()
    }
}
