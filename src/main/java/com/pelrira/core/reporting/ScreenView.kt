package com.pelrira.core.reporting

/**
 * Uses the same string for screen name and class, unlike the two-argument variant.
 */
open class ScreenView(name: String) : CustomEvent("screen_view") {
    init {
        params.apply {
            putString("screen_name", name)
            putString("screen_class", name)
        }
    }
}
