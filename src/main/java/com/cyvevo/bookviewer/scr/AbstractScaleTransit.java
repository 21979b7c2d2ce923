package com.cyvevo.bookviewer.scr;

import com.cyvevo.bookviewer.DrawWrapper;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;

/**
 * A pinch on a still state: while the two fingers move the view is scaled about their midpoint
 * (startScale, updateScale); when they leave (stopScaling) the library takes the new scale and
 * the still state comes back.
 */
public abstract class AbstractScaleTransit extends AbstractViewState {
	protected final ReaderViewState wrapped;
	private boolean scaling;
	private float dist0 = 1f, cx0, cy0;
	protected float factor = 1f;

	protected AbstractScaleTransit(ReaderViewState wrapped) {
		super(wrapped.getScrPos());
		this.wrapped = wrapped;
		ViewSlot s = wrapped.getSlot();
		if (s != null)
			s.swap(ViewSlot.create(this));
	}

	public boolean isScaling() { return scaling; }

	/** The fingers (again) at (x0, y0) and (x1, y1): the scale goes on from what it is. */
	public void startScale(boolean by_finger, float x0, float y0, float x1, float y1) {
		scaling = true;
		float d = (float) Math.hypot(x1 - x0, y1 - y0);
		dist0 = d > 1 ? d / factor : 1f;
		cx0 = (x0 + x1) / 2;
		cy0 = (y0 + y1) / 2;
		begin();
	}

	public void updateScale(boolean by_finger, float x0, float y0, float x1, float y1) {
		if (!scaling)
			return;
		if (!by_finger) { // a slider's step: x0 is the factor itself
			apply(factor = x0, cx0, cy0, 0, 0);
			return;
		}
		float d = (float) Math.hypot(x1 - x0, y1 - y0);
		if (d <= 1)
			return;
		factor = d / dist0;
		apply(factor, cx0, cy0, (x0 + x1) / 2 - cx0, (y0 + y1) / 2 - cy0);
	}

	/** The fingers left: the library lays the book out at the new scale. */
	public void stopScaling() {
		scaling = false;
		if (Math.abs(factor - 1f) > 0.01f)
			smgr.jdev.rescale(smgr, factor);
		stopTransit();
	}

	/** The view as it is when the pinch begins. */
	protected abstract void begin();

	/** Shows the view scaled by factor about (cx, cy), moved by (dx, dy). */
	protected abstract void apply(float factor, float cx, float cy, float dx, float dy);

	@Override
	public void drawTransit(DrawWrapper dw, int flags) {
		wrapped.drawTransit(dw, flags);
	}

	@Override
	public int nextTransit(long now, int flags) {
		return wrapped.nextTransit(now, flags) | (scaling ? 0x10 : 0);
	}

	/** Puts the still state back and closes the scale panel. */
	@Override
	public void stopTransit() {
		scaling = false;
		ViewSlot s = getSlot();
		if (s != null && s.get() == this)
			s.swap(wrapped);
		ReaderActivity act = ReaderContext.getReaderActivity();
		if (act != null)
			act.stopScalingCommand();
	}

	@Override
	public boolean isTransition() { return true; }
}
