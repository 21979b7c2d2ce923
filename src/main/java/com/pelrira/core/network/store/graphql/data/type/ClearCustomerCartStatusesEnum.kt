package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.EnumType

/**
 * Outcome of clearing a customer's cart. UNKNOWN__ is kept out of the schema list below.
 */
enum class ClearCustomerCartStatusesEnum(
  /**
   * A constant representing a string value defined in the GraphQL schema
   */
  val rawValue: String
) {
  SUCCESS("SUCCESS"),
  FAIL("FAIL"),
  UNKNOWN__("UNKNOWN__") ;

  companion object {
    /**
     * The [EnumType] describing this enum.
     */
    val type: EnumType = EnumType(
        "ClearCustomerCartStatusesEnum",
        listOf(
            "SUCCESS",
            "FAIL"
        )
    )

    /**
     * Any status other than SUCCESS or FAIL falls back to UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): ClearCustomerCartStatusesEnum = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
