package com.pelrira.core.reporting

/**
 * Sends the Adobe DRM parse error text as the single event value.
 */
class AdobeParseDrmError(result: String) : CustomValueEvent("Stat_AdobeParseDrmError", result)
