/*
 * Fixed time spans as Durations, each built from the one before.
 */
package com.pelrira.core.tools.utils

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

object Mills {
    val ONE_SECOND: Duration = 1000.milliseconds
    val ONE_MINUTE: Duration = ONE_SECOND * 60
    val ONE_HOUR: Duration = ONE_MINUTE * 60
    val ONE_DAY: Duration = ONE_HOUR * 24
    val ONE_WEEK: Duration = ONE_DAY * 7

    /**
     * A month is counted as 30 days.
     */
    val ONE_MONTH: Duration = ONE_DAY * 30
}
