package com.cyvevo.bookviewer.scr;

/** A pinch on a still page: the page's screen view is scaled and moved with the fingers. */
public final class PageScaleTransit extends AbstractScaleTransit {
	private final PageScaleTransitHelper page;

	public PageScaleTransit(PageNoTransit page) {
		super(page);
		this.page = new PageScaleTransitHelper(page);
	}

	@Override
	protected void begin() { page.begin(factor); }

	@Override
	protected void apply(float factor, float cx, float cy, float dx, float dy) { page.apply(factor, cx, cy, dx, dy); }
}
