package com.pelrira.reader.core.drawing.interfaces

/** A canvas that draws strokes straight on an e-ink screen, where the device has one. */
interface IEInkCanvas
