package com.pelrira.core.reporting

/**
 * Takes screen name and class separately for screens whose class differs from their name.
 */
open class ScreenViewActivity(name: String, className: String) : CustomEvent("screen_view") {
    init {
        params.apply {
            putString("screen_name", name)
            putString("screen_class", className)
        }
    }
}
