// Stand-in for Microsoft Clarity's ClarityConfig (com.microsoft.clarity:clarity, not served).
package com.microsoft.clarity

import com.microsoft.clarity.models.LogLevel

data class ClarityConfig(
    val projectId: String,
    val logLevel: LogLevel = LogLevel.None,
)
