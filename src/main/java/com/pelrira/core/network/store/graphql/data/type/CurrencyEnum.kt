/*
 * Maps the raw strings of CurrencyEnum to enum entries, and falls back to UNKNOWN__ for unlisted
 * currencies.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.EnumType

/**
 * The currencies of the stores.
 */
enum class CurrencyEnum(
  val rawValue: String,
) {
  EUR("EUR"),
  UAH("UAH"),
  USD("USD"),
  GBP("GBP"),
  PLN("PLN"),
  CHF("CHF"),
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    /**
     * Only the six known currencies are listed here, not UNKNOWN__.
     */
    val type: EnumType = EnumType("CurrencyEnum", listOf("EUR", "UAH", "USD", "GBP", "PLN", "CHF"))

    fun knownEntries(): List<CurrencyEnum> = listOf(EUR, UAH, USD, GBP, PLN, CHF)

    /**
     * An unmatched string such as "JPY" returns UNKNOWN__ and does not throw.
     */
    fun safeValueOf(rawValue: String): CurrencyEnum = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
