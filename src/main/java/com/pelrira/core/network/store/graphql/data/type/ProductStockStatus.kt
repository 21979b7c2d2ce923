package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.EnumType

/**
 * This enumeration defines the product stock status.
 */
enum class ProductStockStatus(
  val rawValue: String
) {
  /**
   * The product is in stock.
   */
  IN_STOCK("IN_STOCK"),

  /**
   * The product is out of stock.
   */
  OUT_OF_STOCK("OUT_OF_STOCK"),

  /**
   * Fallback for any raw value not listed here, so new server values never fail parsing.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    val type = EnumType("ProductStockStatus", listOf("IN_STOCK", "OUT_OF_STOCK"))

    /**
     * Matches case-sensitively; an unrecognised or empty string returns UNKNOWN__ rather than
     * throwing.
     */
    fun safeValueOf(rawValue: String) = values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
