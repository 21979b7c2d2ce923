/*
 * Carries a set of optional filter conditions, each an Optional that starts Absent in the builder.
 * Callers get a Builder from builder(), set conditions on it, then call build(), which copies
 * every builder field into the data class. Only `in` has a setter here, so every other condition
 * built this way stays Absent.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

/**
 * Unlike the builder, the constructor has no defaults, so direct construction must pass all
 * fifteen fields.
 */
data class FilterTypeInput(
  val eq: Optional<String?>,
  val finset: Optional<List<String?>?>,
  val from: Optional<String?>,
  val gt: Optional<String?>,
  val gteq: Optional<String?>,
  val `in`: Optional<List<String?>?>,
  val like: Optional<String?>,
  val lt: Optional<String?>,
  val lteq: Optional<String?>,
  val moreq: Optional<String?>,
  val neq: Optional<String?>,
  val nin: Optional<List<String?>?>,
  val notnull: Optional<String?>,
  val `null`: Optional<String?>,
  val to: Optional<String?>,
) {
  public class Builder {
    private var eq: Optional<String?> = Optional.Absent

    private var finset: Optional<List<String?>?> = Optional.Absent

    private var from: Optional<String?> = Optional.Absent

    private var gt: Optional<String?> = Optional.Absent

    private var gteq: Optional<String?> = Optional.Absent

    private var `in`: Optional<List<String?>?> = Optional.Absent

    private var like: Optional<String?> = Optional.Absent

    private var lt: Optional<String?> = Optional.Absent

    private var lteq: Optional<String?> = Optional.Absent

    private var moreq: Optional<String?> = Optional.Absent

    private var neq: Optional<String?> = Optional.Absent

    private var nin: Optional<List<String?>?> = Optional.Absent

    private var notnull: Optional<String?> = Optional.Absent

    private var `null`: Optional<String?> = Optional.Absent

    private var to: Optional<String?> = Optional.Absent

      /**
       * Wraps the list in Present even when it is null, so an explicit null stays distinct from
       * Absent.
       */
      public fun `in`(`in`: List<String?>?): FilterTypeInput.Builder = apply {
      this.`in` = Optional.Present(`in`)
    }

    public fun build(): FilterTypeInput = FilterTypeInput(
      eq = eq,
      finset = finset,
      from = from,
      gt = gt,
      gteq = gteq,
      `in` = `in`,
      like = like,
      lt = lt,
      lteq = lteq,
      moreq = moreq,
      neq = neq,
      nin = nin,
      notnull = notnull,
      `null` = `null`,
      to = to,
    )
  }

    /**
     * Returns a new Builder on each call, so separate builders never share state.
     */
    companion object {
        fun builder(): Builder = Builder()
    }
}
