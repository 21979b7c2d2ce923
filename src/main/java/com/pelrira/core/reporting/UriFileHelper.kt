package com.pelrira.core.reporting

/**
 * Sends the URI file helper result as the single event value.
 */
class UriFileHelper(result: String) : CustomValueEvent("Stat_UriFileHelper", result)
