package com.cyvevo.bookviewer.scr;

import android.view.animation.AnimationUtils;

import com.cyvevo.bookviewer.DrawWrapper;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrPos;

/**
 * Moves the view of a still state (a page, or the scroll) as a fling, a scroll by screens, an
 * alignment or the auto-scroll, and puts the still state back when it ends. Velocities are in
 * pixels per second in the finger's direction (negative y moves on in the book); each axis stays
 * within its range [min, max] of pixels from where it began. With an acceleration the fling slows
 * down to a stop; without one it runs on at its speed (auto-scroll: with no range, until paused
 * or stopped).
 */
public final class ScrollTransit extends AbstractViewState {
	private final ReaderViewState wrapped;
	private float vx, vy, accel;
	private int min_dx, max_dx, min_dy, max_dy;
	private float done_x, done_y;
	private boolean together = true, paused, auto_scroll;
	private long last_time;

	public ScrollTransit(ReaderViewState wrapped) {
		super(wrapped.getScrPos());
		this.wrapped = wrapped;
		ViewSlot s = wrapped.getSlot();
		if (s != null)
			s.swap(ViewSlot.create(this));
		last_time = AnimationUtils.currentAnimationTimeMillis();
	}

	public ScrollTransit scrollX(float vx, int min_dx, int max_dx) {
		this.vx = vx;
		this.min_dx = min_dx;
		this.max_dx = max_dx;
		return this;
	}

	public ScrollTransit scrollY(float vy, int min_dy, int max_dy) {
		this.vy = vy;
		this.min_dy = min_dy;
		this.max_dy = max_dy;
		auto_scroll = min_dy == Integer.MIN_VALUE;
		return this;
	}

	/** A fling that slows down by acceleration (pixels per second squared) until it stops. */
	public ScrollTransit scrollY(float vy, float acceleration, int min_dy, int max_dy) {
		scrollY(vy, min_dy, max_dy);
		this.accel = Math.abs(acceleration);
		return this;
	}

	/** Both axes stop together (a diagonal fling), or each on its own. */
	public ScrollTransit scrollTogether(boolean together) {
		this.together = together;
		return this;
	}

	/** Moves the view by align pixels at the velocity, to bring the scroll back into place. */
	public ScrollTransit scrollAlign(int velocity, int align) {
		return scrollY(align < 0 ? -Math.abs(velocity) : Math.abs(velocity), Math.min(0, align), Math.max(0, align));
	}

	/** How far the scroll must move to be in place: its start may not come down into the view. */
	public static int needAligning(ScrManager smgr) {
		ScrPos p = smgr.getCurrPos();
		if (p == null || smgr.dmode != DisplayMode.SCROLL)
			return 0;
		if (p.getSectNo() == 0 && p.getYoffs() > 0)
			return -p.getYoffs();
		return 0;
	}

	public ReaderViewState getWrapped() { return wrapped; }
	public boolean isAutoScroll() { return auto_scroll; }
	public boolean isScrollPaused() { return paused; }

	public void scrollPause() { paused = true; }

	public void scrollResume() {
		paused = false;
		last_time = AnimationUtils.currentAnimationTimeMillis();
	}

	/** A new speed for the auto-scroll. */
	public void speedupY(float vy) { this.vy = vy; }

	private static float clamp(float v, int min, int max) {
		return v < min ? min : v > max ? max : v;
	}

	@Override
	public int nextTransit(long now, int flags) {
		float dt = Math.max(0, now - last_time) / 1000f;
		last_time = now;
		if (paused)
			return 0;
		if (accel > 0) {
			float speed = (float) Math.hypot(vx, vy);
			float slow = Math.min(speed, accel * dt);
			if (speed > 0) {
				vx -= vx / speed * slow;
				vy -= vy / speed * slow;
			}
		}
		float nx = clamp(done_x + vx * dt, min_dx, max_dx);
		float ny = auto_scroll ? done_y + vy * dt : clamp(done_y + vy * dt, min_dy, max_dy);
		boolean x_end = !auto_scroll && (vx == 0 ? !together : nx == min_dx || nx == max_dx); // the auto-scroll runs down only
		boolean y_end = vy == 0 || !auto_scroll && (ny == min_dy || ny == max_dy);
		int ddx = (int) nx - (int) done_x, ddy = (int) ny - (int) done_y;
		done_x = nx;
		done_y = ny;
		if (ddx != 0 || ddy != 0) {
			smgr.scrollCurrentPos(ddx, ddy);
			if (wrapped instanceof PageViewState && ((PageViewState) wrapped).pv != null) {
				((PageViewState) wrapped).pv.addOffsX(ddx);
				((PageViewState) wrapped).pv.addOffsY(ddy);
				((PageViewState) wrapped).pv.updateMVMatrix();
			}
		}
		if (together ? x_end || y_end : x_end && y_end) {
			stopTransit();
			return 1 | 8;
		}
		return 1 | 0x10;
	}

	@Override
	public void drawTransit(DrawWrapper dw, int flags) {
		wrapped.drawTransit(dw, flags);
	}

	/** Puts the still state back, at the position reached. */
	@Override
	public void stopTransit() {
		ViewSlot s = getSlot();
		if (s != null && s.get() == this) {
			ScrPos p = smgr.getCurrPos();
			ReaderViewState still = wrapped;
			if (p != null && p != wrapped.getScrPos())
				still = wrapped instanceof PageNoTransit ? new PageNoTransit(p)
						: wrapped instanceof ScrollNoTransit ? new ScrollNoTransit(p) : wrapped;
			s.swap(still);
		}
	}

	@Override
	public boolean isTransition() { return true; }
}
