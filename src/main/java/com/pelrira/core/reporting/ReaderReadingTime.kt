package com.pelrira.core.reporting

/**
 * Timing event for reading time; the duration is passed through unchanged.
 */
class ReaderReadingTime(label: String, timeToAnalytics: Long) : TimingEvent("ReaderReadingTime", label, timeToAnalytics)
