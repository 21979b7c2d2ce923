package com.cyvevo.bookviewer.scr;

import android.view.animation.AnimationUtils;

/** Moves a coordinate from one value to another over time, as its interpolator says; it can pause and resume. */
public final class BookScroller {
	/** Progress (0..1) after t seconds. */
	public interface Interpolator {
		float progress(float seconds);
	}

	/** Even progress at speed (progress per second), from a starting progress. */
	public static final class LinearInterpolator implements Interpolator {
		private final float speed, start;
		public LinearInterpolator(float speed) { this(speed, 0f); }
		public LinearInterpolator(float speed, float start) { this.speed = speed; this.start = start; }
		@Override public float progress(float seconds) { return start + speed * seconds; }
	}

	private Interpolator interpolator;
	private float from, to, coord;
	private long start_time, paused_at;
	private boolean started, paused, finished;

	public BookScroller(Interpolator interpolator, float from, float to) {
		reset(interpolator, from, to);
	}

	public void reset(Interpolator interpolator, float from, float to) {
		this.interpolator = interpolator;
		this.from = from;
		this.to = to;
		this.coord = from;
		started = paused = finished = false;
	}

	public void start() { start(AnimationUtils.currentAnimationTimeMillis()); }

	public void start(long now) {
		start_time = now;
		started = true;
		paused = finished = false;
	}

	public void pause() {
		if (!paused) {
			paused = true;
			paused_at = AnimationUtils.currentAnimationTimeMillis();
		}
	}

	public boolean isPaused() { return paused; }

	public void resume(long now) {
		if (paused) {
			start_time += now - paused_at;
			paused = false;
		}
	}

	/** Moves the coordinate to the time now; false once it has reached an end. */
	public boolean computeScrollOffset(long now) {
		if (!started || finished)
			return false;
		if (paused)
			return true;
		float p = interpolator.progress((now - start_time) / 1000f);
		if (p >= 1f || p <= 0f && now > start_time) {
			p = Math.max(0f, Math.min(1f, p));
			finished = true;
		}
		coord = from + (to - from) * p;
		return !finished;
	}

	public float getCoord() { return coord; }
}
