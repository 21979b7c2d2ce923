package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.EnumType

enum class SubscribeStatusEnum(val rawValue: String) {
  /**
   * Indicates that the subscription does not exist
   */
  NOT_EXIST("NOT_EXIST"),
  /**
   * Indicates that the subscription status is SUBSCRIBED
   */
  SUBSCRIBED("SUBSCRIBED"),
  /**
   * Indicates that the subscription status is NOT_ACTIVE
   */
  NOT_ACTIVE("NOT_ACTIVE"),
  /**
   * Indicates that the subscription status is UNSUBSCRIBED
   */
  UNSUBSCRIBED("UNSUBSCRIBED"),
  /**
   * Indicates that the subscription status is UNCONFIRMED
   */
  UNCONFIRMED("UNCONFIRMED"),
  /**
   * Fallback returned by safeValueOf for any raw value not listed above; it is left out of
   * type.enumValues, so it is never a value the schema declares.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    val type: EnumType = EnumType(
          name = "SubscribeStatusEnum",
          values = listOf("NOT_EXIST", "SUBSCRIBED", "NOT_ACTIVE", "UNSUBSCRIBED", "UNCONFIRMED")
        )

    /**
     * Unmatched or differently cased strings map to UNKNOWN__ instead of throwing, so a new server
     * value does not break parsing.
     */
    fun safeValueOf(rawValue: String): SubscribeStatusEnum = values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
