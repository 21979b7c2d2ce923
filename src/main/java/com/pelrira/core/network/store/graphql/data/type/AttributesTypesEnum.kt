package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.EnumType

/**
 * Attribute input types in an enum.
 */
enum class AttributesTypesEnum(
  /**
   * A constant representing a string value defined in the GraphQL schema
   */
  val rawValue: String
) {
  /**
   * The attribute is a text field
   */
  TEXT("TEXT"),
  /**
   * The attribute is a multiline textarea
   */
  MULTILINE("MULTILINE"),
  /**
   * The attribute is a dropdown
   */
  SELECT("SELECT"),
  /**
   * The attribute is not rendered on the storefront
   */
  HIDDEN("HIDDEN"),
  /**
   * Fallback for values the schema may add later; it is left out of the type list below, so it is
   * never sent to the server.
   */
  UNKNOWN__("UNKNOWN__") ;

  companion object {
    /**
     * The [EnumType] describing this enum.
     */
    val type: EnumType = EnumType(
        "AttributesTypesEnum",
        listOf(
            "TEXT",
            "MULTILINE",
            "SELECT",
            "HIDDEN"
        )
    )

    /**
     * Unmatched strings map to UNKNOWN__ instead of throwing, so an unexpected server value still
     * parses. Matching is exact and case-sensitive.
     */
    fun safeValueOf(rawValue: String): AttributesTypesEnum = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
