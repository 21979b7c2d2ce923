/*
 * Maps raw status strings to enum constants, with safeValueOf falling back to UNKNOWN__ for any
 * string that matches no raw value.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.EnumType

/**
 *
 *Follow author status: subscribed/unsubscribed
 */
enum class FollowAuthorStatusesEnum(
  public val rawValue: String,
) {

  SUBSCRIBED("SUBSCRIBED"),
  UNSUBSCRIBED("UNSUBSCRIBED"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__")
  ;

  public companion object {
    /**
     * Lists only the two known values; UNKNOWN__ is left out.
     */
    private val type: EnumType = EnumType(
      name = "FollowAuthorStatusesEnum",
      values = listOf(
        "SUBSCRIBED",
        "UNSUBSCRIBED"
      )
    )

    public fun safeValueOf(rawValue: String): FollowAuthorStatusesEnum =
        FollowAuthorStatusesEnum.entries.find { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
  }
