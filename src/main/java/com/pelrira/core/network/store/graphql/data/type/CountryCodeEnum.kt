/*
 * Maps the raw strings of CountryCodeEnum to enum entries, and falls back to UNKNOWN__ for values
 * the code does not list.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.EnumType

/**
 * Country codes of the store addresses.
 */
enum class CountryCodeEnum(
  val rawValue: String,
) {
  DE("DE"),
  AT("AT"),
  UA("UA"),
  US("US"),
  GB("GB"),
  PL("PL"),
  CH("CH"),
  ES("ES"),
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    /**
     * The schema type lists only the eight known codes and leaves out UNKNOWN__.
     */
    val type: EnumType = EnumType("CountryCodeEnum", listOf("DE", "AT", "UA", "US", "GB", "PL", "CH", "ES"))

    fun knownEntries(): List<CountryCodeEnum> = listOf(DE, AT, UA, US, GB, PL, CH, ES)

    /**
     * Lookup never throws. For example, "FR" matches no rawValue and gives UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): CountryCodeEnum = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
