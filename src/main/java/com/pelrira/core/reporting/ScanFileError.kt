package com.pelrira.core.reporting

/**
 * Sends the file scan error text as the single event value.
 */
class ScanFileError(error: String) : CustomValueEvent("Stat_ScanFileError", error)
