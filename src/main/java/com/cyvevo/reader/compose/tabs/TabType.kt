package com.cyvevo.reader.compose.tabs

/** The style groups of the Styles tab, in tab-row order. */
enum class TabType(val label: String) {
    Padding("Padding"),
    Opacity("Opacity"),
    Border("Border"),
    Corners("Corners")
}
