package com.pelrira.core.reporting

/**
 * Sends the Adobe DRM error result as the single event value.
 */
class AdobeDrmError(result: String) : CustomValueEvent("Stat_AdobeDrmError", result)
