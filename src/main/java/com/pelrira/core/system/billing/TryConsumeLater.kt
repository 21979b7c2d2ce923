/*
 * Retries a consume after Mills.ONE_SECOND times count×2, capped at Mills.ONE_HOUR; for example,
 * count 3 waits six of those units.
 */
package com.pelrira.core.system.billing

import com.pelrira.core.tools.utils.Mills
import kotlin.comparisons.minOf
import kotlinx.coroutines.delay

internal suspend fun ConsumeManager.tryConsumeLater(count: Int, purchaseToken: String, tag: String) {
    val duration = minOf(Mills.ONE_SECOND * (count * 2), Mills.ONE_HOUR)
    delay(duration)
    consume(purchaseToken, tag, count)
}
