package com.pelrira.core.reporting

/**
 * Sends the download outcome string as the single event value.
 */
class DownloadResult(result: String) : CustomValueEvent("Stat_DownloadResult", result)
