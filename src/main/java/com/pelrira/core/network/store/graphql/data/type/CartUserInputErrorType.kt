/*
 * Maps cart input error codes from GraphQL string values to Kotlin constants, with UNKNOWN__ as a
 * fallback for any value not listed; the companion's type lists only the five schema values,
 * leaving out UNKNOWN__.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.EnumType

enum class CartUserInputErrorType(
  /**
   * A constant representing a string value defined in the GraphQL schema
   */
  val rawValue: String
) {
  PRODUCT_NOT_FOUND("PRODUCT_NOT_FOUND"),
  NOT_SALABLE("NOT_SALABLE"),
  INSUFFICIENT_STOCK("INSUFFICIENT_STOCK"),
  UNDEFINED("UNDEFINED"),
  PRODUCT_KIT_FAIL("PRODUCT_KIT_FAIL"),
  UNKNOWN__("UNKNOWN__") ;

  companion object {
    /**
     * The [EnumType] describing this enum.
     */
    val type: EnumType = EnumType(
        "CartUserInputErrorType",
        listOf(
            "PRODUCT_NOT_FOUND",
            "NOT_SALABLE",
            "INSUFFICIENT_STOCK",
            "UNDEFINED",
            "PRODUCT_KIT_FAIL"
        )
    )

    /**
     * The match against rawValue is exact and case-sensitive, so "not_salable" returns UNKNOWN__
     * instead of throwing as valueOf would.
     */
    fun safeValueOf(rawValue: String): CartUserInputErrorType = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
