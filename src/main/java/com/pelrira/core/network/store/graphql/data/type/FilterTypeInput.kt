package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

/**
 * All fields are required here, so direct construction must pass each one; the Builder fills the
 * unset ones with Optional.Absent.
 */
data class FilterTypeInput(
  val eq: Optional<Any?>,
  val finset: Optional<Any?>,
  val from: Optional<Any?>,
  val gt: Optional<Any?>,
  val gteq: Optional<Any?>,
  val `in`: Optional<Any?>,
  val like: Optional<Any?>,
  val lt: Optional<Any?>,
  val lteq: Optional<Any?>,
  val moreq: Optional<Any?>,
  val neq: Optional<Any?>,
  val nin: Optional<Any?>,
  val notnull: Optional<Any?>,
  val `null`: Optional<Any?>,
  val to: Optional<Any?>,
) {
  /**
   * Only `in` has a setter, so every other filter built this way stays Absent.
   */
  public class Builder {
    private var eq: Optional<Any?> = Optional.Absent

    private var finset: Optional<Any?> = Optional.Absent

    private var from: Optional<Any?> = Optional.Absent

    private var gt: Optional<Any?> = Optional.Absent

    private var gteq: Optional<Any?> = Optional.Absent

    private var `in`: Optional<Any?> = Optional.Absent

    private var like: Optional<Any?> = Optional.Absent

    private var lt: Optional<Any?> = Optional.Absent

    private var lteq: Optional<Any?> = Optional.Absent

    private var moreq: Optional<Any?> = Optional.Absent

    private var neq: Optional<Any?> = Optional.Absent

    private var nin: Optional<Any?> = Optional.Absent

    private var notnull: Optional<Any?> = Optional.Absent

    private var `null`: Optional<Any?> = Optional.Absent

    private var to: Optional<Any?> = Optional.Absent

      /**
       * A null list is wrapped as Present(null), so an explicit null is sent, unlike leaving `in`
       * Absent, which omits it.
       */
      public fun `in`(`in`: List<Any?>?): FilterTypeInput.Builder = apply {
      this.`in` = Optional.Present(`in`)
    }

    /**
     * Each build call makes a new instance from the current fields; later setter calls do not
     * change instances already built.
     */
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

  }
