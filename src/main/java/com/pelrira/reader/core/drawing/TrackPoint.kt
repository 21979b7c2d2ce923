package com.pelrira.reader.core.drawing

/** A point of a drawn stroke; time is in milliseconds from the start of its stroke. */
class TrackPoint @JvmOverloads constructor(
    var x: Float,
    var y: Float,
    var time: Long = 0,
    var isHistorical: Boolean = false
)
