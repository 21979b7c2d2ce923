package com.pelrira.core.reporting

/**
 * The version goes to "name"; the integer goes to "label" as text.
 */
class UpdateApp(version: String, i: Int) : CustomEvent("Stat_UpdateApp") {
    init {
        params.apply {
            putString("name", version)
            putString("label", i.toString())
        }
    }
}
