package com.pelrira.reader.core.drawing

/** Colour (ARGB), width (millimetres) and type of a stroke to draw. */
class StrokeDrawParams @JvmOverloads constructor(
    var color: Int = 0xFF000000.toInt(),
    var width: Float = 1.0f,
    var strokeType: StrokeType = StrokeType.Line
)
