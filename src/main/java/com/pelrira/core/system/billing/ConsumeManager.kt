/*
 * Consumes a purchase through the billing client and keeps retrying on a coroutine, after a
 * growing delay, until it succeeds or the item is reported as not owned. consume starts the async
 * consume, and its callback reports failures and retry successes. Failing tokens go to
 * tryConsumeLater, which waits and then calls consume again with the next attempt number.
 */
package com.pelrira.core.system.billing

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.pelrira.core.common.preferences.UserPreferences
import com.pelrira.core.reporting.Events
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.tools.utils.IOnLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.math.min

internal class ConsumeManager(
    private val _billingClient: BillingClient,
    private val _userPreferences: UserPreferences,
) : IOnLogger, CoroutineScope {

    /**
     * Retry coroutines run on the IO dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * Callers leave attempt at 1; retries pass the incremented count.
     */
    fun consume(purchaseToken: String, tag: String, attempt: Int = 1) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        onLog("StartConsumeAsync[$attempt]; token: $purchaseToken", Log.VERBOSE)
        _billingClient.consumeAsync(consumeParams) { result, token ->
            onLog("Consume: $result; token: $token")
            // Code 0 is the billing OK response.
            if (result.responseCode == 0) {
                if (attempt > 1) // report only consumes that succeeded on a retry
                    Reporter.sendEvent(Events.Billing.RestoreUnconsumed("done_${tag}_$attempt"))
            } else {
                Reporter.sendEvent(Events.Billing.RestoreUnconsumed("fail_${tag}_${result.responseCode}"))
                // Any other failure schedules attempt+1, with no upper limit on attempts.
                if (result.responseCode != BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
                    tryConsumeLater(purchaseToken, tag, attempt + 1)
            }
        }
    }

    private fun tryConsumeLater(purchaseToken: String, tag: String, attempt: Int): Job = launch {
        // The delay grows by 2 seconds per attempt: attempt 2 waits 4 s and attempt 3 waits 6 s,
        // capped at 3600 s from attempt 1800 onward.
        val power10sec = min(attempt * 2, 3600)
        val delayMs = power10sec * 1000L
        delay(delayMs)
        consume(purchaseToken, tag, attempt)
    }
}
