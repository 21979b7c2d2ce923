package com.cyvevo.reader.compose

/**
 * The tabs of the UI-library dialog, in tab-row order. Playground is last: release builds leave
 * it out, and the other tabs keep their ordinals as row indices.
 */
enum class TabType(val label: String) {
    ColorScheme("Color Scheme"),
    Typography("Typography"),
    Styles("Styles"),
    Dialogs("Dialogs"),
    BookCover("Book Cover"),
    Playground("Playground")
}
