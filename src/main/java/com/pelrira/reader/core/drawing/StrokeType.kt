package com.pelrira.reader.core.drawing

/** How a stroke is drawn: a line of its colour, or the mark of an erasing stroke. */
enum class StrokeType { Line, Erase }
