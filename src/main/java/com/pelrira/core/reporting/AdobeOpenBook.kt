package com.pelrira.core.reporting

/**
 * Timing event for opening a book; the duration is passed through unchanged.
 */
class AdobeOpenBook(label: String, timeToAnalytics: Long) : TimingEvent("AdobeOpenBook", label, timeToAnalytics)
