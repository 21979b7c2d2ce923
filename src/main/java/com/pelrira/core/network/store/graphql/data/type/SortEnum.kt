/*
 * Sort direction enum; safeValueOf compares exactly, so a raw value matching no entry, such as
 * "asc", yields UNKNOWN__.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.EnumType

enum class SortEnum(
  val rawValue: String
) {
  /**
   * Ascending
   */
  ASC("ASC"),

  /**
   * Descending
   */
  DESC("DESC"),

  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * The schema type lists only ASC and DESC, not UNKNOWN__.
     */
    val type = EnumType("SortEnum", listOf("ASC", "DESC"))

    fun safeValueOf(rawValue: String) = values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
