package com.pelrira.core.reporting

/**
 * Sends the restore result as the event's single value under the billing category.
 */
class RestoreUnconsumed(result: String) : CustomValueEvent("Billing_RestoreUnconsumed", result)
