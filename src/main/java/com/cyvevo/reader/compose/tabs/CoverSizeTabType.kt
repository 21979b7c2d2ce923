package com.cyvevo.reader.compose.tabs

/** The ways the Book Cover tab sizes its covers, in tab-row order. */
enum class CoverSizeTabType(val label: String) {
    Columns("Columns"),
    Row("Row"),
    Scale("Scale")
}
