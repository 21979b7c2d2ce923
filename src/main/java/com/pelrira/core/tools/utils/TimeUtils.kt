/*
 * Wall-clock checks of how near a time is to now.
 */
package com.pelrira.core.tools.utils

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

object TimeUtils {

    fun currentTimeMillis(): Duration = System.currentTimeMillis().milliseconds

    /**
     * The gap is absolute, so a time 5 s ahead with a span of 6 s also passes.
     */
    fun lessThenCurrent(timeMills: Duration, duration: Duration): Boolean =
        (currentTimeMillis() - timeMills).absoluteValue < duration

    fun moreThenCurrent(timeMills: Duration, duration: Duration): Boolean =
        !lessThenCurrent(timeMills, duration)
}
