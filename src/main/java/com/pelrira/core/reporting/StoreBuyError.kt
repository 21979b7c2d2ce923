package com.pelrira.core.reporting

/**
 * Sends the store purchase error text as the single event value.
 */
class StoreBuyError(error: String) : CustomValueEvent("Stat_StoreBuyError", error)
