package com.cyvevo.bookviewer.scr;

/** A pinch on an open book: both pages are scaled as one. */
public final class BookScaleTransit extends AbstractScaleTransit {
	private final PageScaleTransitHelper pages;

	public BookScaleTransit(BookNoTransit book) {
		super(book);
		pages = new PageScaleTransitHelper(book);
	}

	@Override
	protected void begin() { pages.begin(factor); }

	@Override
	protected void apply(float factor, float cx, float cy, float dx, float dy) { pages.apply(factor, cx, cy, dx, dy); }
}
