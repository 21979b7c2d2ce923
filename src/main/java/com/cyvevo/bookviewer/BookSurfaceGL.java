package com.cyvevo.bookviewer;

/**
 * The book surface used when the "OpenGL" display setting is on: it draws the pages as
 * BookSurfaceView does, on a hardware-accelerated layer, so the GPU composes them.
 */
public final class BookSurfaceGL extends BookSurfaceView {
	private BookSurfaceGL(ReaderFrame frame, int depth) {
		super(frame, depth);
		setLayerType(LAYER_TYPE_HARDWARE, null);
	}

	/** A surface of the colour depth format (1, 2 or 4 bytes a pixel; anything else gives 2). */
	static BookSurfaceGL create(ReaderFrame frame, int format) {
		return new BookSurfaceGL(frame, format == 1 || format == 2 || format == 4 ? format : 2);
	}
}
