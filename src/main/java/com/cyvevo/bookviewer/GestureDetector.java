/*
 * Turns Android MotionEvents into callbacks on a GestureListener: show press, tap, double tap,
 * long press, scroll, fling, two-finger scale, freeform gesture strokes, and pen-style drawing and
 * erasing. onTouchEvent first records every pointer's samples into a FingerTrackSet through
 * addMovement, then steps a State machine through setState, whose per-state cleanup cancels timers
 * and resets scaling. Timed events are posted to a main-looper Handler and are dropped when a
 * state change removes them. Features can be enabled, preferred or forced, and a forced feature
 * suppresses the others. Finished strokes move into a history list that callers can export,
 * replace or draw.
 */
package com.cyvevo.bookviewer;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.pelrira.reader.core.drawing.TrackPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public final class GestureDetector {
	private static final String TAG = "gestures";
	/**
	 * Scaled touch slop, used as the distance a single finger must travel before scrolling starts,
	 * as the radius around a track's first point inside which samples are skipped, and, times
	 * eight, as the combined path length after which scale detection gives up.
	 */
	public final int TOUCH_SLOP;

	private final Context context;
	private final Handler mHandler;
	private final GestureListener mListener;
	/**
	 * Incremented once each time the state leaves STATE_IDLE, so getSerial distinguishes one touch
	 * sequence from the next; it starts at 1.
	 */
	private final AtomicInteger serial = new AtomicInteger(1);
	/**
	 * Copied into each new track only while DRAWNOTE is enabled, so changing it affects the next
	 * stroke, not the one in progress.
	 */
	private int currentGauge;
	/**
	 * When set, new tracks are created already marked erased, are not reported through
	 * DrawListener.trackAdded, and their latest segment erases history strokes it crosses.
	 */
	private boolean currentErasing;

	private BookmarkColor currentColor;

	private DrawListener currentDrawListener;

	private boolean msIsLongpressEnabled;
	private boolean msIsDoubleTapEnabled;
	private boolean msIsSelectTxtEnabled;
	private boolean msIsScrollingEnabled;
	private boolean msIsScalingEnabled;
	private boolean msIsGesturingEnabled;
	private boolean msIsTouchlessEnabled;
	private boolean msIsDrawnoteEnabled;

	/**
	 * True once onScrollStart has accepted the current sequence; it gates onScroll and onScrollEnd
	 * and is reset by the IDLE, CANCEL and DOWN_UP_SINGLE transitions.
	 */
	private boolean scrollStarted;

	/**
	 * Motion not yet delivered through onScroll; only the integer part is sent, and the fraction
	 * carries over to the next move.
	 */
	private float msAccumulatedMotionX;
	private float msAccumulatedMotionY;
	/**
	 * NaN means there is no baseline, so the next move only sets it and adds no delta; this keeps
	 * the remaining finger from jumping after another finger lifts.
	 */
	private float msLastMotionX;
	private float msLastMotionY;
	private int msDnEventX;
	private int msDnEventY;
	private long msDnEventTime;
	private long msUpEventTime;
	
	private Feature msPrefearedFeature = Feature.NONE;
	/**
	 * Reset to NONE on every real transition into STATE_IDLE, so a forced feature lasts only until
	 * the current touch sequence ends.
	 */
	private Feature msForcedFeature = Feature.NONE;

	/**
	 * True between an accepted onScaleBegin and the matching onScaleEnd, so onScaleEnd is never
	 * sent without a prior begin.
	 */
	private boolean sclScaleBegin;
	/**
	 * Armed when two fingers arrive from a single-finger state and cleared when scaling starts or
	 * is abandoned; while it is set, ACTION_MOVE routes to scaling and skips scrolling.
	 */
	private boolean sclDetecting;
	private float sclChromeCenterX;
	private float sclChromeCenterY;
	/**
	 * Pointer ids of the scaling pair; -1 marks an empty slot, which pauses onScale until a new
	 * finger fills it.
	 */
	private int sclFingerId0 = -1;
	private int sclFingerId1 = -1;

	/**
	 * Clamped system timeouts in milliseconds; the other limits come straight from the scaled
	 * ViewConfiguration values.
	 */
	private final int LONGPRESS_TIMEOUT;
	private final int TAP_TIMEOUT;
	private final int DOUBLE_TAP_TIMEOUT;
	private final int DOUBLE_TAP_SLOP;
	private final int MIN_FLING_VELOCITY;
	private final int MAX_FLING_VELOCITY;
	/**
	 * Set in the constructor from two package-manager system-feature checks; when true, scale
	 * coordinates are re-expressed around the pair's midpoint and tripled.
	 */
	private final boolean IS_CHROMEBOOK;

	private State state;
	private FingerTrackSet tracks = new FingerTrackSet();

	/**
	 * IDLE has no finger down; DOWN_SINGLE is one finger before the tap timeout; DOWN_SHOWN
	 * follows onShowPress; DOWN_UP_SINGLE waits for a possible second tap; DOWN_MOVE_SINGLE is one
	 * moving finger; DOWN_MULTI has more fingers while scaling is undecided; SCALING is a
	 * confirmed scale; CANCEL ignores the rest of the sequence until the next ACTION_UP.
	 */
	enum State {
		STATE_IDLE,
		STATE_DOWN_SINGLE,
		STATE_DOWN_SHOWN,
		STATE_DOWN_UP_SINGLE,
		STATE_DOWN_MOVE_SINGLE,
		STATE_DOWN_MULTI,
		STATE_SCALING,
		STATE_CANCEL
	}

	/**
	 * Bound to the main looper, so every timed callback runs on the main thread, interleaved with
	 * onTouchEvent calls.
	 */
	private class GestureHandler extends Handler {
		GestureHandler(Context context) {
			super(context.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted for TAP_TIMEOUT after the down time; it fires only if the finger is still
			// down and has not moved past the slop.
			case 1:
				// state: STATE_DOWN_SINGLE => STATE_DOWN_SHOWN
				if (state == State.STATE_DOWN_SINGLE) {
					mListener.onShowPress(GestureDetector.this, msDnEventX, msDnEventY);
					setState(State.STATE_DOWN_SHOWN);
				}
				break;
			// Posted TAP_TIMEOUT + LONGPRESS_TIMEOUT after the down, but it acts only after the
			// show press; if the listener consumes it, CANCEL drops the rest of the sequence, so
			// no tap or scroll follows.
			case 2:
				if (state == State.STATE_DOWN_SHOWN) {
					if (mListener.onLongPress(GestureDetector.this, msDnEventX, msDnEventY)) {
						setState(State.STATE_CANCEL);
					}
				}
				break;
			// Deferred single tap, sent DOUBLE_TAP_TIMEOUT after the first up when double tap is
			// enabled; a second down removes it before it runs.
			case 3:
				if (state == State.STATE_DOWN_UP_SINGLE) {
					mListener.onSingleTap(GestureDetector.this, msDnEventX, msDnEventY);
					setState(State.STATE_IDLE);
				}
				break;
			// Sent by tryDetectGesture; it is never removed and checks no state, so it arrives
			// after the ACTION_UP that produced it has already returned the detector to IDLE.
			case 4:
				mListener.onGesturePerformed(GestureDetector.this);
				break;
			}
		}
	}

	/**
	 * Keeps the down time and the down position truncated to int pixels; null zeroes all three, as
	 * the CANCEL transition requires.
	 */
	private synchronized void setOrigDownEvent(MotionEvent ev) {
		if (ev != null) {
			msDnEventTime = ev.getDownTime();
			msDnEventX = (int) ev.getX();
			msDnEventY = (int) ev.getY();
		} else {
			msDnEventTime = 0;
			msDnEventX = 0;
			msDnEventY = 0;
		}
	}

	/**
	 * Each target state has its own cleanup, so callers must go through this method rather than
	 * assign state directly; leaving IDLE for any other state bumps the serial.
	 */
	private void setState(State newState) {
		if (Log.V) Log.v(TAG, "change state: %s => %s", state, newState);

		// Tracks are cleared first, which moves unerased strokes into history when history is
		// kept, and any scale is ended. The timers, the forced feature and onTouchIdle are touched
		// only on a real transition, so calling this while already idle fires nothing.
		if (newState == State.STATE_IDLE) {
			tracks.clear();
			stopScaling(true);
			scrollStarted = false;
			if (state != State.STATE_IDLE) {
				mHandler.removeMessages(1);
				mHandler.removeMessages(2);
				mHandler.removeMessages(3);
				state = newState;
				msForcedFeature = Feature.NONE;
				mListener.onTouchIdle(this);
			}
			return;
		}

		if (state == State.STATE_IDLE)
			serial.incrementAndGet();

		// Full reset of timers, tracks, down event and motion baselines, but onTouchIdle is not
		// sent; the state reaches IDLE later, on the next ACTION_UP.
		if (newState == State.STATE_CANCEL) {
			msForcedFeature = Feature.NONE;
			stopScaling(true);
			scrollStarted = false;
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			mHandler.removeMessages(3);
			tracks.clear();
			setOrigDownEvent(null);
			msLastMotionX = Float.NaN;
			msLastMotionY = Float.NaN;
			msAccumulatedMotionY = 0;
			msAccumulatedMotionX = 0;
			state = newState;
			return;
		}

		if (newState == State.STATE_DOWN_SINGLE) {
			stopScaling(true);
			state = newState;
			return;
		}

		// Scale detection is armed only when the extra finger joins a single-finger state.
		if (newState == State.STATE_DOWN_MULTI) {
			sclDetecting = state == State.STATE_DOWN_SINGLE
					|| state == State.STATE_DOWN_SHOWN
					|| state == State.STATE_DOWN_MOVE_SINGLE;
			state = newState;
			return;
		}

		// The first tap's tracks are discarded here, so a double tap does not leave a stroke
		// behind.
		if (newState == State.STATE_DOWN_UP_SINGLE) {
			tracks.clear();
			stopScaling(true);
			scrollStarted = false;
			state = newState;
			return;
		}

		// The long-press message stays queued here, because only DOWN_SHOWN lets it act.
		if (newState == State.STATE_DOWN_SHOWN) {
			mHandler.removeMessages(3);
			mHandler.removeMessages(1);
			state = newState;
			return;
		}

		// Moving past the slop removes the show-press, long-press and deferred-tap messages
		// together, so none of them can fire during a scroll.
		if (newState == State.STATE_DOWN_MOVE_SINGLE) {
			mHandler.removeMessages(3);
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			state = newState;
			return;
		}

		if (newState == State.STATE_SCALING) {
			sclDetecting = false;
			state = newState;
			return;
		}

		Log.wtf(TAG, "unknown state: %s", newState);
	}

	/**
	 * Throws NullPointerException when the listener is null; double tap and gesturing start
	 * disabled, while TOUCHLESS and DRAWNOTE keep their default false.
	 */
	public GestureDetector(Context context, GestureListener lst) {
		this.context = context;
		mHandler = new GestureHandler(context);
		mListener = lst;

		if (lst == null)
			throw new NullPointerException("OnGestureListener must not be null");

		msIsLongpressEnabled = true;
		msIsDoubleTapEnabled = false;
		msIsSelectTxtEnabled = true;
		msIsScrollingEnabled = true;
		msIsScalingEnabled = true;
		msIsGesturingEnabled = false;

		msForcedFeature = msPrefearedFeature = Feature.NONE;

		// For example, a system long-press timeout of 500 stays 500, while 1500 becomes 1000 and
		// 200 becomes 300.
		LONGPRESS_TIMEOUT = clampToRange(300, 1000, ViewConfiguration.getLongPressTimeout());
		TAP_TIMEOUT = clampToRange(150, 250, ViewConfiguration.getTapTimeout());
		DOUBLE_TAP_TIMEOUT = clampToRange(250, 400, ViewConfiguration.getDoubleTapTimeout());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		TOUCH_SLOP = configuration.getScaledTouchSlop();
		DOUBLE_TAP_SLOP = configuration.getScaledDoubleTapSlop();
		// Doubled, so a fling needs twice the platform's minimum speed on an axis before that axis
		// is kept.
		MIN_FLING_VELOCITY = configuration.getScaledMinimumFlingVelocity() * 2;
		MAX_FLING_VELOCITY = configuration.getScaledMaximumFlingVelocity();

		IS_CHROMEBOOK = GlobalUtils.getApplication().getPackageManager().hasSystemFeature("org.chromium.arc.device_management")
				|| GlobalUtils.getApplication().getPackageManager().hasSystemFeature("org.chromium.arc");
		state = State.STATE_IDLE;
	}

	// =============== Common state ===============

	public int getSerial() {
		return serial.get();
	}

	/**
	 * Receives trackAdded when a non-eraser track is created and trackErased when an eraser
	 * crosses a history stroke.
	 */
	public void setCurrentDrawListener(DrawListener listener) {
		currentDrawListener = listener;
	}

	public BookmarkColor getCurrentColor() {
		return currentColor;
	}

	public void setCurrentColor(BookmarkColor color) {
		currentColor = color;
	}

	public int getCurrentGauge() {
		return currentGauge;
	}

	public void setCurrentGauge(int gauge) {
		currentGauge = gauge;
	}

	public boolean isCurrentErasing() {
		return currentErasing;
	}

	public void setCurrentErasing(boolean eraser) {
		currentErasing = eraser;
	}

	// =============== Features management ===============

	public enum Feature {
		/**
		 * NONE has no enable flag: setFeature ignores it, isFeatureEnabled returns false for it,
		 * and it marks that no feature is preferred or forced.
		 */
		NONE,
		LONG_PRESS,
		DOUBLE_TAP,
		SELECT_TXT,
		SCROLL,
		SCALE,
		GESTURE,
		TOUCHLESS,
		DRAWNOTE
	}

	public void setFeature(Feature feature, boolean enabled) {
		switch (feature) {
		case LONG_PRESS:
			msIsLongpressEnabled = enabled;
			break;
		case DOUBLE_TAP:
			msIsDoubleTapEnabled = enabled;
			break;
		case SELECT_TXT:
			msIsSelectTxtEnabled = enabled;
			break;
		case SCROLL:
			msIsScrollingEnabled = enabled;
			break;
		case SCALE:
			msIsScalingEnabled = enabled;
			break;
		case GESTURE:
			msIsGesturingEnabled = enabled;
			break;
		case TOUCHLESS:
			msIsTouchlessEnabled = enabled;
			break;
		case DRAWNOTE:
			msIsDrawnoteEnabled = enabled;
			break;
		}
	}

	public boolean isFeatureEnabled(Feature feature) {
		switch (feature) {
		case LONG_PRESS:
			return msIsLongpressEnabled;
		case DOUBLE_TAP:
			return msIsDoubleTapEnabled;
		case SELECT_TXT:
			return msIsSelectTxtEnabled;
		case SCROLL:
			return msIsScrollingEnabled;
		case SCALE:
			return msIsScalingEnabled;
		case GESTURE:
			return msIsGesturingEnabled;
		case TOUCHLESS:
			return msIsTouchlessEnabled;
		case DRAWNOTE:
			return msIsDrawnoteEnabled;
		default:
			return false;
		}
	}

	/**
	 * Enables {@code feature} and marks it as the preferred one.
	 */
	public void setFeaturePrefeared(Feature feature) {
		// The preferred feature is never cleared automatically; it shortens the scale delay for
		// SCALE and skips the straight-stroke rejection for GESTURE.
		setFeature(feature, true);
		msPrefearedFeature = feature;
	}

	/**
	 * Tells {@link GestureDetector} to ignore all feature except {@code feature}.
	 * @param feature - feature to force or {@code null} to clear forced feature.
	 * @param restart - reset current state to {@link State#STATE_IDLE}.
	 */
	public void setFeatureForced(Feature feature, boolean restart) {
		if (feature == null)
			feature = Feature.NONE;
		// clearTracks also empties history. CANCEL followed by IDLE always makes a real
		// transition, so onTouchIdle fires even if no touch was in progress.
		if (restart) {
			clearTracks();
			setState(State.STATE_CANCEL);
			setState(State.STATE_IDLE);
		}
		// This must come after the restart, because the IDLE transition resets the forced feature
		// to NONE.
		msForcedFeature = feature;
		// Only a forced GESTURE keeps finished strokes in history; DRAWNOTE keeps them
		// independently in FingerTrackSet.clear.
		tracks.keepTracksHistory = feature == Feature.GESTURE;
	}

	/**
	 * Returns {@link Feature#NONE} when no forced feature.
	 */
	public Feature getFeatureForced() {
		return msForcedFeature;
	}

	public void cancelTap() {
		// Moving to DOWN_MOVE_SINGLE cancels the show-press, long-press and tap messages but keeps
		// tracking the finger for scrolling; while waiting for a double tap, going idle drops the
		// deferred single tap.
		if (state == State.STATE_DOWN_SINGLE
				|| state == State.STATE_DOWN_SHOWN)
			setState(State.STATE_DOWN_MOVE_SINGLE);
		else if (state == State.STATE_DOWN_UP_SINGLE)
			setState(State.STATE_IDLE);
	}

	// =============== Scaling ===============

	private void stopScaling(boolean stateChanged) {
		// stateChanged is passed through to onScaleEnd; it is false only when a finger up or a
		// system cancel ends a confirmed scale.
		sclDetecting = false;
		sclFingerId0 = -1;
		sclFingerId1 = -1;
		if (sclScaleBegin) {
			sclScaleBegin = false;
			mListener.onScaleEnd(this, stateChanged);
		}
	}

	private void tryStartScaling(MotionEvent event) {
		// Callers must check both conditions first; otherwise this throws.
		if (state != State.STATE_DOWN_MULTI || !sclDetecting)
			throw new IllegalStateException();
		// A forced SCALE bypasses the enable flag, while any other forced feature abandons
		// detection.
		if (msForcedFeature != Feature.SCALE) {
			if (!msIsScalingEnabled)
				return;
			if (msForcedFeature != Feature.NONE) {
				if (Log.V) Log.v(TAG, "try scaling: giveup 1");
				stopScaling(true);
				return;
			}
		}
		if (Log.V) Log.v(TAG, "try scaling: detecting=%s; begin=%s; pointers=%d",
				sclDetecting, sclScaleBegin, event.getPointerCount());
		if (sclDetecting && event.getPointerCount() >= 2) {
			// Scaling starts only while no finger has lifted in this sequence and at least two are
			// down.
			if (tracks.backupCount == 0 && tracks.aliveCount >= 2) {
				FingerTrack a = null, b = null;
				// Earlier pair ids are reused when their tracks still exist; a missing track
				// clears its slot so a new pair is chosen.
				if (sclFingerId0 >= 0) {
					a = tracks.find(sclFingerId0);
					if (a == null)
						sclFingerId0 = -1;
				}
				if (sclFingerId1 >= 0) {
					b = tracks.find(sclFingerId1);
					if (b == null)
						sclFingerId1 = -1;
				}
				if (!sclScaleBegin || a == null || b == null) {
					// Finds the first pair in which either finger has moved at least TOUCH_SLOP.
					// Detection gives up once a pair's combined path exceeds eight slops: with a
					// slop of 16, paths of 20 and 5 start scaling, while 100 and 40 (140 > 128)
					// abort it.
					pairs:
					for (int x = 0; x < tracks.aliveCount; x++)
					for (int y = x + 1; y < tracks.aliveCount; y++) {
						a = tracks.arr[x];
						b = tracks.arr[y];
						if (Log.V) Log.v(TAG, "try scaling: track length: %d & %d",
								(int) a.trackPathLength, (int) b.trackPathLength);
						if (a.trackPathLength + b.trackPathLength > TOUCH_SLOP * 8) {
							if (Log.V) Log.v(TAG, "try scaling: giveup 3");
							stopScaling(true);
							return;
						}
						if (a.trackPathLength >= TOUCH_SLOP || b.trackPathLength >= TOUCH_SLOP) {
							if (Log.V) Log.v(TAG, "try scaling: scale fingers IDs %d & %d", sclFingerId0, sclFingerId1);
							// The latest ring-buffer sample is each finger's current position.
							float ax = a.pastX[a.pastIndex];
							float ay = a.pastY[a.pastIndex];
							float bx = b.pastX[b.pastIndex];
							float by = b.pastY[b.pastIndex];
							// For example, fingers at (100,100) and (140,100) give a centre of
							// (120,100) and points (-60,0) and (60,0), so a 40-pixel spread is
							// reported as 120; the centre is kept for onScale.
							if (IS_CHROMEBOOK) {
								final float scale = 3f;
								sclChromeCenterX = (ax + bx) / 2;
								sclChromeCenterY = (ay + by) / 2;
								ax = (ax - sclChromeCenterX) * scale;
								ay = (ay - sclChromeCenterY) * scale;
								bx = (bx - sclChromeCenterX) * scale;
								by = (by - sclChromeCenterY) * scale;
							}
							// The listener can refuse, which ends detection for this sequence.
							if (!mListener.onScaleBegin(this, ax, ay, bx, by)) {
								if (Log.V) Log.v(TAG, "try scaling: giveup 4");
								stopScaling(true);
								return;
							}
							sclFingerId0 = a.id;
							sclFingerId1 = b.id;
							sclScaleBegin = true;
							if (Log.V) Log.v(TAG, "try scaling: scale begin with IDs %d & %d", sclFingerId0, sclFingerId1);
							break pairs;
						}
					}
					// No pair has moved enough yet; detection stays armed and is retried on the
					// next move.
					if (!sclScaleBegin || a == null || b == null)
						return;
				}
				if (msForcedFeature == Feature.SCALE) {
					if (Log.V) Log.v(TAG, "try scaling: start sure scaling because of mode (%s)", msForcedFeature);
					setState(State.STATE_SCALING);
				}
				// The minimum time since finger a's first sample is 100 ms when SCALE is
				// preferred, 200 ms with no preference while gesturing is off and GESTURE is not
				// forced, and 300 ms otherwise.
				boolean scaling = msPrefearedFeature == Feature.SCALE
						|| (msPrefearedFeature == Feature.NONE &&
							!msIsGesturingEnabled && msForcedFeature != Feature.GESTURE);
				if (Log.V) Log.v(TAG, "try scaling: scaling is prefeared: %s", scaling);
				int elapsed = (int) (event.getEventTime() - a.startTime);
				int minTime = this.msPrefearedFeature == Feature.SCALE ? 100 :
							  scaling ? 200 : 300;
				if (elapsed >= minTime) {
					if (Log.V) Log.v(TAG, "try scaling: start sure scaling");
					setState(State.STATE_SCALING);
				} else {
					if (Log.V) Log.v(TAG, "try scaling: elapsed %d < %d (min time)", elapsed, minTime);
				}
			} else {
				// A finger has lifted or fewer than two remain; a forced SCALE keeps detection
				// alive instead.
				if (Log.V) Log.v(TAG, "try scaling: giveup 2");
				if (msForcedFeature != Feature.SCALE)
					stopScaling(true);
			}
		}
	}

	// =============== Motion events ===============

	private boolean insideScaleTouchSlop(float x, float y, FingerTrack track) {
		// Strictly inside a circle of radius TOUCH_SLOP around the track's first point; it is
		// measured only from that point, so a finger returning near the start adds no samples.
		float _x = x - track.startX;
		float _y = y - track.startY;
		return _x * _x + _y * _y < TOUCH_SLOP * TOUCH_SLOP;
	}

	private void addMovement(MotionEvent event) {
		// A system cancel clears the tracks without recording anything.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
			tracks.clear();
			return;
		}
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			// For drawing and touchless input the tracks are cleared before the final sample, so
			// the up position never joins the stroke; for DRAWNOTE the stroke moves into history.
			if (msIsDrawnoteEnabled || msIsTouchlessEnabled) {
				tracks.clear();
				return;
			}
		}

		// Each pointer's batched historical samples are added before the current sample, which
		// keeps the points in time order.
		int l = event.getHistorySize();
		int count = event.getPointerCount();
		// start, next and finish must be called in this order so that alive tracks line up with
		// this event's pointers and missing fingers become backups.
		tracks.start();
		for (int i = 0; i < count; ++i) {
			FingerTrack track = tracks.next(event.getPointerId(i));
			if (msIsDrawnoteEnabled) {
				// An eraser records only the current sample, so its last segment is exactly the
				// latest movement.
				if (!currentErasing) {
					for (int j = 0; j < l; j++) {
						track.addPoint(event.getHistoricalX(i, j), event.getHistoricalY(i, j),
								event.getHistoricalEventTime(j), false);
					}
				}
			}
			else {
				for (int j = 0; j < l; j++) {
					float x = event.getHistoricalX(i, j);
					float y = event.getHistoricalY(i, j);
					// Outside drawing, the first sample is always kept and later ones only when
					// they lie outside the slop circle, so small jitter adds no path length.
					if (track.points.size() == 0 || !insideScaleTouchSlop(x, y, track)) {
						track.addPoint(x, y, event.getHistoricalEventTime(j), false);
					}
				}
			}
			float x = event.getX(i);
			float y = event.getY(i);

			if (msIsDrawnoteEnabled) {
				// Forced adds always store the point and return true, so the erase check runs on
				// every current sample.
				boolean erase = track.addPoint(x, y, event.getEventTime(), true);
				if (erase)
					eraseTracksBy(track);
			}
			else {
				if (track.points.size() == 0 || !insideScaleTouchSlop(x, y, track)) {
					track.addPoint(x, y, event.getEventTime(), true);
				}
			}
			// Sent for every pointer on every recorded event, even when no point was stored.
			mListener.onAddMovement(this, track);
		}
		tracks.finish();
	}

	private static int intersectArea(int ax, int ay, int bx, int by, int cx, int cy) {
		// Cross product of AB and AC: its sign tells which side of line AB point C lies on, and
		// zero means the points are collinear; for A=(0,0), B=(10,0), C=(5,5) it is 10*5 - 0*5 =
		// 50.
		return (bx - ax) * (cy - ay) - (by - ay) * (cx - ax);
	}

	private static boolean intersectFast(int l1, int r1, int l2, int r2) {
		// One-dimensional interval overlap with inclusive ends after ordering each pair, so [3,7]
		// and [7,9] overlap.
		if (l1 > r1) { int t = l1; l1 = r1; r1 = t; }
		if (l2 > r2) { int t = l2; l2 = r2; r2 = t; }
		return Math.max(l1, l2) <= Math.min(r1, r2);
	}

	private static boolean intersectSegments(int ax, int ay, int bx, int by,
			int cx, int cy, int dx, int dy) {
		// Segments intersect when their bounding boxes overlap and each segment's endpoints lie on
		// opposite sides of, or on, the other's line; touching counts as a hit.
		return intersectFast(ax, bx, cx, dx) && intersectFast(ay, by, cy, dy) &&
				intersectArea(ax, ay, bx, by, cx, cy) * intersectArea(ax, ay, bx, by, dx, dy) <= 0 &&
				intersectArea(cx, cy, dx, dy, ax, ay) * intersectArea(cx, cy, dx, dy, bx, by) <= 0;
	}

	private void eraseTracksBy(FingerTrack track) {
		// Works only for an eraser with at least one segment, and tests only its newest segment
		// against history strokes, not live tracks.
		if (!currentErasing || track.points.size() < 2)
			return;
		ArrayList<TrackPoint> points = track.points;
		int trackCurLineBx = (int) points.get(points.size() - 2).getX();
		int trackCurLineBy = (int) points.get(points.size() - 2).getY();
		int trackCurLineEx = (int) points.get(points.size() - 1).getX();
		int trackCurLineEy = (int) points.get(points.size() - 1).getY();

		for (int count = 0; count < tracks.history.size(); count++) {
			TrackPath path = tracks.history.get(count);
			// Already erased or single-point strokes are skipped; coordinates are truncated to int
			// before testing.
			if (path == null || path.erased || path.points.size() < 2)
				continue;

			int origLineBx = (int) path.points.get(0).getX();
			int origLineBy = (int) path.points.get(0).getY();

			for (int i = 1; i < path.points.size(); i++) {
				int origLineEx = (int) path.points.get(i).getX();
				int origLineEy = (int) path.points.get(i).getY();
				if (intersectSegments(trackCurLineBx, trackCurLineBy, trackCurLineEx, trackCurLineEy,
						origLineBx, origLineBy, origLineEx, origLineEy)) {
					// The first crossing segment marks the whole stroke erased and moves on to the
					// next path. The stroke stays in history; export and drawing skip it.
					path.erased = true;
					if (currentDrawListener != null)
						currentDrawListener.trackErased(path);
					break;
				}
				origLineBx = origLineEx;
				origLineBy = origLineEy;
			}
		}
	}

	private FingerTrack computeCurrentVelocity(int units) {
		// Reads only slot 0, so callers must ensure exactly one alive track and no backups.
		FingerTrack track = tracks.arr[0];
		int units2 = 1;
		int pastIndex = track.pastIndex;
		int pastTime0 = track.pastTime[pastIndex] - 200;
		int index = pastIndex;
		// walk back through the ring buffer over the last 200 ms
		while (units2 < FingerTrack.EVENT_BUFFER_SIZE) {
			int i = (index + FingerTrack.EVENT_BUFFER_SIZE - 1) % FingerTrack.EVENT_BUFFER_SIZE;
			if (track.pastTime[i] < pastTime0)
				break;
			units2++;
			index = i;
		}
		// With more than three samples the newest is dropped, because the loop below reads from
		// the oldest forward up to units2 - 1.
		if (units2 > 3)
			units2--;
		float[] pastX = track.pastX;
		float[] pastY = track.pastY;
		float oldestX = pastX[index];
		float oldestY = pastY[index];
		float accumX = 0;
		float accumY = 0;
		int oldestTime = track.pastTime[index];

		// Each sample's displacement from the oldest, divided by elapsed ms and scaled by units
		// (1000 gives px/s), is averaged with the running value. For example, oldest x=0 at 0 ms,
		// then x=10 at 10 ms gives 1000 and x=30 at 20 ms gives 1500, so the result is
		// (1000+1500)/2 = 1250.
		for (int i = 1; i < units2; i++) {
			int did2 = (index + i) % FingerTrack.EVENT_BUFFER_SIZE;
			int did = track.pastTime[did2] - oldestTime;
			if (did == 0)
				continue;
			float velocity = (pastX[did2] - oldestX) / did * units;
			accumX = accumX == 0 ? velocity : (accumX + velocity) * .5f;
			velocity = (pastY[did2] - oldestY) / did * units;
			accumY = accumY == 0 ? velocity : (accumY + velocity) * .5f;
		}
		// Each axis is capped at the maximum with its sign kept, and zeroed below the doubled
		// minimum, so a zero on both axes means no fling.
		if (Math.abs(accumX) > MAX_FLING_VELOCITY)
			accumX = Math.signum(accumX) * MAX_FLING_VELOCITY;
		else if (Math.abs(accumX) < MIN_FLING_VELOCITY)
			accumX = 0;
		if (Math.abs(accumY) > MAX_FLING_VELOCITY)
			accumY = Math.signum(accumY) * MAX_FLING_VELOCITY;
		else if (Math.abs(accumY) < MIN_FLING_VELOCITY)
			accumY = 0;
		track.xVelocity = accumX;
		track.yVelocity = accumY;
		return track;
	}

	private boolean tryDetectGesture() {
		// Runs only when GESTURE is forced, or when gesturing is enabled and no feature is forced.
		if (msForcedFeature != Feature.GESTURE
				&& (!msIsGesturingEnabled || msForcedFeature != Feature.NONE))
			return false;
		if (tracks.aliveCount + tracks.backupCount == 0)
			return false;
		ArrayList<FingerTrack> fs = new ArrayList<FingerTrack>(tracks.aliveCount + tracks.backupCount);
		float maxlen = 0;
		RectF maxrect = null;
		// Scans every non-null slot, so lifted fingers' backup tracks count too.
		for (int i = 0; i < tracks.arr.length; i++) {
			FingerTrack track = tracks.arr[i];
			if (track != null) {
				fs.add(track);
				maxlen = Math.max(maxlen, track.trackPathLength);
				if (maxrect == null || maxrect.width() * maxrect.height()
						> track.trackRect.width() * track.trackRect.height())
					maxrect = track.trackRect;
			}
		}
		// At least one track must be at least twice DOUBLE_TAP_SLOP long.
		if (maxlen < DOUBLE_TAP_SLOP * 2)
			return false;
		boolean monotonic = true;
		float inertia = 1000f;
		// Unless GESTURE is preferred or forced, straight strokes are rejected and left to scroll
		// and fling. The loop stops at the first non-monotonic track, so inertia covers only the
		// tracks visited.
		boolean checkMonotonic = msPrefearedFeature != Feature.GESTURE
				&& msForcedFeature != Feature.GESTURE;
		for (FingerTrack track : fs) {
			if (!checkMonotonic || !monotonic)
				break;
			track.computeOrientation();
			inertia = Math.min(inertia, track.obbInertia);
			if (!track.obbMonotonic)
				monotonic = false;
		}
		if (checkMonotonic) {
			if (Log.V) Log.v(TAG, "is_monotonic: " + monotonic + "; inertia: " + inertia);
			// Rejected only when every visited track runs one way along its axis and the smallest
			// major-to-minor spread ratio exceeds 50.
			if (monotonic && inertia > 50)
				return false;
		}
		else {
			if (Log.V) Log.v(TAG, "is_monotonic: not checking; features: preferred %s / forced %s",
					msPrefearedFeature, msForcedFeature);
		}
		// The result is sent through the handler, so onGesturePerformed runs after this touch
		// event returns.
		mHandler.sendEmptyMessage(4);
		return true;
	}

	private TrackPath exportTrack(TrackPath t) {
		// Null and erased paths export as null and are skipped by the caller.
		if (t == null || t.erased)
			return null;
		// Only points, color, gauge and start time carry over, so live FingerTracks come out as
		// plain TrackPaths without their ring buffers.
		TrackPath ret = new TrackPath(t.points);
		ret.color = t.color;
		ret.gauge = t.gauge;
		ret.startTime = t.startTime;
		return ret;
	}

	public TrackPath[] exportTracks() {
		// History comes first, then live and backup tracks, in array order.
		ArrayList<TrackPath> ret = new ArrayList<>();
		for (TrackPath ing : tracks.history) {
			TrackPath p = exportTrack(ing);
			if (p != null)
				ret.add(p);
		}
		for (TrackPath p : tracks.arr) {
			p = exportTrack(p);
			if (p != null)
				ret.add(p);
		}
		return ret.toArray(new TrackPath[ret.size()]);
	}

	public void clearTracks() {
		// clear may first move live strokes into history, so history is emptied after it and
		// nothing survives.
		tracks.clear();
		tracks.history.clear();
	}

	public void setHistoryTracks(TrackPath[] history) {
		// Replaces history outright; null or an empty array leaves it empty.
		tracks.history.clear();
		if (history != null && history.length > 0)
			for (TrackPath t : history)
				tracks.history.add(t);
	}

	public boolean drawGesture(DrawWrapper canvas, boolean drawErased) {
		// Draws nothing unless drawing, touchless input or gesturing is enabled, or GESTURE is
		// forced.
		if (!msIsDrawnoteEnabled && !msIsTouchlessEnabled
				&& msIsGesturingEnabled == false && msForcedFeature != Feature.GESTURE)
			return false;
		boolean drawn = false;
		try {
			for (FingerTrack track : tracks.arr) {
				// Live tracks are all drawn when drawErased is false, eraser tracks included; when
				// it is true, erased ones are skipped. Erased history strokes are never drawn.
				if (track != null && (!drawErased || !track.erased)) {
					drawn = true;
					canvas.drawStroke(track.points, canvas.getStrokeDrawParams(track));
				}
			}
			for (TrackPath track : tracks.history) {
				if (track != null && !track.erased) {
					drawn = true;
					canvas.drawStroke(track.points, canvas.getStrokeDrawParams(track));
				}
			}
		}
		catch (Exception e) {
			// A drawing failure is printed and swallowed; drawn reflects the strokes reached
			// before it.
			e.printStackTrace();
		}
		return drawn;
	}

	private int getActionIndex(MotionEvent event) {
		// Extracts the pointer index packed into the action of a pointer down or up.
		return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}

	/**
	 * Analyzes the historical motion event data and calls the appropriate callbacks on the
	 * {@link GestureListener} provided.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		final int action = event.getAction();
		// Once cancelled, samples are no longer recorded for the rest of the sequence.
		if (state != State.STATE_CANCEL)
			addMovement(event);

		// Drawing and touchless input without a forced feature only record strokes and bypass the
		// state machine, returning false.
		if (msIsDrawnoteEnabled || msIsTouchlessEnabled) {
			if (msForcedFeature == Feature.NONE)
				return false;
		}

		final int actionCode = action & MotionEvent.ACTION_MASK;
		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
			// A new down removes any pending show-press, long-press or deferred-tap message.
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			mHandler.removeMessages(3);
			// A second down within DOUBLE_TAP_TIMEOUT of the first up and inside DOUBLE_TAP_SLOP
			// of the first down is a double tap; CANCEL then ignores the rest of that second
			// touch.
			if (msIsDoubleTapEnabled
					&& state == State.STATE_DOWN_UP_SINGLE
					&& isConsideredDoubleTap(event)) {
				// second tap down => double tap detected
				handled |= mListener.onDoubleTap(this, msDnEventX, msDnEventY);
				setState(State.STATE_CANCEL);
			}

			// Armed only from idle, as a delay from now: with 150 and 500 ms timeouts, the long
			// press checks after 650 ms.
			if (msIsLongpressEnabled)
				if (state == State.STATE_IDLE)
					mHandler.sendEmptyMessageDelayed(2, TAP_TIMEOUT + LONGPRESS_TIMEOUT);

			if (state == State.STATE_IDLE) {
				msLastMotionX = event.getX();
				msLastMotionY = event.getY();
				msAccumulatedMotionX = msAccumulatedMotionY = 0;
				setOrigDownEvent(event);
				// A forced scroll or text selection starts scrolling at once with zero offset and
				// skips the tap states and the show-press timer.
				if (msForcedFeature == Feature.SCROLL || msForcedFeature == Feature.SELECT_TXT) {
					scrollStarted = handled |= mListener.onScrollStart(this, msDnEventX, msDnEventY, 0, 0);
					setState(State.STATE_DOWN_MOVE_SINGLE);
				} else {
					setState(State.STATE_DOWN_SINGLE);
					// Show press is scheduled at an absolute uptime, measured from the event's
					// down time rather than from processing time.
					mHandler.sendEmptyMessageAtTime(1, event.getDownTime() + TAP_TIMEOUT);
				}
				handled |= mListener.onTouchDown(this, (int) msLastMotionX, (int) msLastMotionY);
			}
			break;

		case MotionEvent.ACTION_POINTER_UP: {
			// Lifting a finger of the scaling pair empties its slot, so onScale pauses until
			// another finger fills it; other fingers are ignored.
			if (state == State.STATE_SCALING) {
				int pointerId = event.getPointerId(getActionIndex(event));
				if (sclFingerId0 == pointerId) {
					sclFingerId0 = -1;
					break;
				}
				if (sclFingerId1 == pointerId) {
					sclFingerId1 = -1;
					break;
				}
			} else if (state == State.STATE_DOWN_MULTI) {
				// A lift before scaling is confirmed abandons detection, and the motion baseline
				// is reset so the remaining finger does not jump.
				stopScaling(true);
				msLastMotionX = Float.NaN;
				msLastMotionY = Float.NaN;
			}
			break;
		}

		case MotionEvent.ACTION_POINTER_DOWN: {
			// During a confirmed scale, a new finger with exactly two down fills an empty slot and
			// onScaleBegin is sent again for the new pair; its result is ignored, and the midpoint
			// is recomputed.
			if (state == State.STATE_SCALING) {
				if (event.getPointerCount() != 2)
					break;
				int pointerId = event.getPointerId(getActionIndex(event));
				if (sclFingerId0 < 0)
					sclFingerId0 = pointerId;
				else if (sclFingerId1 < 0)
					sclFingerId1 = pointerId;
				FingerTrack ais = null, bis = null;
				for (int i = 0; i < tracks.aliveCount; i++) {
					FingerTrack track = tracks.arr[i];
					if (track.id == sclFingerId0)
						ais = track;
					if (track.id == sclFingerId1)
						bis = track;
				}
				if (ais == null || bis == null)
					break;
				float ax = ais.pastX[ais.pastIndex];
				float ay = ais.pastY[ais.pastIndex];
				float bx = bis.pastX[bis.pastIndex];
				float by = bis.pastY[bis.pastIndex];
				if (IS_CHROMEBOOK) {
					final float scale = 3f;
					sclChromeCenterX = (ax + bx) / 2;
					sclChromeCenterY = (ay + by) / 2;
					ax = (ax - sclChromeCenterX) * scale;
					ay = (ay - sclChromeCenterY) * scale;
					bx = (bx - sclChromeCenterX) * scale;
					by = (by - sclChromeCenterY) * scale;
				}
				mListener.onScaleBegin(this, ax, ay, bx, by);
				break;
			}

			// From a single-finger state, a second finger switches to DOWN_MULTI and may start
			// scaling at once.
			if (state == State.STATE_DOWN_SINGLE
					|| state == State.STATE_DOWN_SHOWN
					|| state == State.STATE_DOWN_MOVE_SINGLE)
				setState(State.STATE_DOWN_MULTI);
			if (state == State.STATE_DOWN_MULTI && sclDetecting)
				tryStartScaling(event);
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			// Detection runs first, so it can promote to SCALING within this same event.
			if (state == State.STATE_DOWN_MULTI && sclDetecting)
				tryStartScaling(event);

			// onScale is sent for the chosen pair both during detection and after confirmation,
			// and single-finger scrolling is skipped in both cases.
			if (state == State.STATE_SCALING || sclDetecting) {
				if (event.getPointerCount() < 2 || sclFingerId0 < 0 || sclFingerId1 < 0)
					break;
				FingerTrack ais = null, bis = null;
				for (int i = 0; i < tracks.aliveCount; i++) {
					FingerTrack track = tracks.arr[i];
					if (track.id == sclFingerId0)
						ais = track;
					if (track.id == sclFingerId1)
						bis = track;
				}
				if (ais != null && bis != null) {
					float ax = ais.pastX[ais.pastIndex];
					float ay = ais.pastY[ais.pastIndex];
					float bx = bis.pastX[bis.pastIndex];
					float by = bis.pastY[bis.pastIndex];
					// Reuses the midpoint stored at onScaleBegin, so the scale origin stays fixed
					// while the fingers move.
					if (IS_CHROMEBOOK) {
						final float scale = 3f;
						ax = (ax - sclChromeCenterX) * scale;
						ay = (ay - sclChromeCenterY) * scale;
						bx = (bx - sclChromeCenterX) * scale;
						by = (by - sclChromeCenterY) * scale;
					}
					mListener.onScale(this, ax, ay, bx, by);
				}
				break;
			}

			if (state == State.STATE_DOWN_SINGLE
					|| state == State.STATE_DOWN_SHOWN
					|| state == State.STATE_DOWN_MOVE_SINGLE) {
				// After a NaN baseline, the first move only sets the baseline.
				if (!Float.isNaN(msLastMotionX) && !Float.isNaN(msLastMotionY)) {
					msAccumulatedMotionX += event.getX() - msLastMotionX;
					msAccumulatedMotionY += event.getY() - msLastMotionY;
				}
				msLastMotionX = event.getX();
				msLastMotionY = event.getY();
				int _x = (int) msAccumulatedMotionX;
				int _y = (int) msAccumulatedMotionY;
				// With a slop of 16, accumulated (10,12) gives 244 < 256 and waits, while (12,12)
				// gives 288 and starts. While onScrollStart returns false, it is asked again on
				// each later move.
				if (!scrollStarted && _x * _x + _y * _y > TOUCH_SLOP * TOUCH_SLOP) {
					if (msForcedFeature == Feature.NONE ||
							msForcedFeature == Feature.SCROLL || msForcedFeature == Feature.SELECT_TXT) {
						scrollStarted = handled |= mListener.onScrollStart(this, msDnEventX, msDnEventY, _x, _y);
						// The callback can move the detector to CANCEL or IDLE, for example
						// through setFeatureForced with restart; the event is then reported
						// handled and nothing else runs.
						if (state == State.STATE_CANCEL || state == State.STATE_IDLE)
							return true;
					}
					// Crossing the slop always leaves the tap states, even when the scroll was
					// refused.
					setState(State.STATE_DOWN_MOVE_SINGLE);
				}
				if (scrollStarted) {
					// Only whole pixels are sent: accumulated 3.7 sends 3 and keeps 0.7.
					if (_x != 0 || _y != 0) {
						mListener.onScroll(this, msDnEventX, msDnEventY,
								(int) msLastMotionX, (int) msLastMotionY, _x, _y);
						msAccumulatedMotionX -= _x;
						msAccumulatedMotionY -= _y;
					}
					handled = true;
				}
				break;
			}
			break;
		}

		case MotionEvent.ACTION_UP:
			// The deferred-tap message is left in place here, because DOWN_UP_SINGLE may still
			// need it.
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);

			msLastMotionX = msLastMotionY = Float.NaN;
			msAccumulatedMotionY = msAccumulatedMotionX = 0f;
			if (state == State.STATE_DOWN_SHOWN) {
				mHandler.removeMessages(3);
				// A shown press still counts as a tap if released before TAP_TIMEOUT plus
				// two-thirds of LONGPRESS_TIMEOUT: with 150 and 500 ms, that is before 150 + 333 =
				// 483 ms.
				if (msDnEventTime + TAP_TIMEOUT + LONGPRESS_TIMEOUT * 2 / 3 > event.getEventTime())
					mListener.onSingleTap(this, msDnEventX, msDnEventY);
				setState(State.STATE_IDLE);
				handled = true;
			} else if (state == State.STATE_DOWN_SINGLE) {
				// With a forced feature, a quick release produces no tap.
				if (msForcedFeature != Feature.NONE) {
					setState(State.STATE_IDLE);
					handled = true;
					break;
				}
				// With double tap enabled, the tap is deferred by DOUBLE_TAP_TIMEOUT so a second
				// down can turn it into a double tap.
				if (msIsDoubleTapEnabled) {
					setState(State.STATE_DOWN_UP_SINGLE);
					msUpEventTime = event.getEventTime();
					mHandler.sendEmptyMessageDelayed(3, DOUBLE_TAP_TIMEOUT);
				} else {
					handled |= mListener.onSingleTap(this, msDnEventX, msDnEventY);
					setState(State.STATE_IDLE);
				}
			} else if (state == State.STATE_DOWN_MOVE_SINGLE || state == State.STATE_DOWN_MULTI) {
				boolean gestureDetected = false;
				// With no forced feature, a gesture is checked first; otherwise a single unlifted
				// finger may fling, using velocities in px/s.
				if (msForcedFeature == Feature.NONE && !(gestureDetected = tryDetectGesture())) {
					if (tracks.aliveCount == 1 && tracks.backupCount == 0) {
						FingerTrack track = computeCurrentVelocity(1000);
						if (track.xVelocity != 0 || track.yVelocity != 0)
							handled = mListener.onFling(this, msDnEventX, msDnEventY, (int) event.getX(), (int) event.getY(),
									track.xVelocity, track.yVelocity);
					}
				}
				if (scrollStarted || msForcedFeature == Feature.SCROLL || msForcedFeature == Feature.SELECT_TXT)
					handled |= mListener.onScrollEnd(this, msDnEventX, msDnEventY, (int) event.getX(), (int) event.getY());
				// The second attempt covers a forced feature, which skipped the first check, as
				// long as no fling or scroll end handled the event.
				if (!handled && !gestureDetected)
					tryDetectGesture();
				setState(State.STATE_IDLE);
			}
			else if (state == State.STATE_SCALING) {
				// Ending the scale here passes false; sclScaleBegin is then cleared, so the IDLE
				// transition does not send a second onScaleEnd.
				stopScaling(false);
				setState(State.STATE_IDLE);
			}
			else {
				// Idle, waiting-for-double-tap and cancelled sequences all end here; this is also
				// how CANCEL returns to IDLE.
				tryDetectGesture();
				setState(State.STATE_IDLE);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			if (state == State.STATE_SCALING)
				stopScaling(false);
			else
				stopScaling(true);
			// CANCEL persists until the next ACTION_UP, so a new down after a system cancel is
			// ignored until that up.
			setState(State.STATE_CANCEL);
			break;
		}
		return handled;
	}

	/**
	 * Determines whether a pair of taps can be considered a double tap.
	 */
	private boolean isConsideredDoubleTap(MotionEvent second) {
		// Time is measured from the first up, distance from the first down. With a slop of 100,
		// offsets of 60 and 70 give 3600 + 4900 = 8500 < 10000 and count.
		long deltaTime = second.getEventTime() - msUpEventTime;
		if (deltaTime > DOUBLE_TAP_TIMEOUT)
			return false;
		int deltaX = msDnEventX - (int) second.getX();
		int deltaY = msDnEventY - (int) second.getY();
		return (deltaX * deltaX + deltaY * deltaY < DOUBLE_TAP_SLOP * DOUBLE_TAP_SLOP);
	}

	private static int clampToRange(int min, int max, int inp) {
		// Arguments are min, max, value: clampToRange(150, 250, 100) returns 150.
		return (inp < min) ? min: ((inp > max) ? max : inp);
	}

	public interface DrawListener {
		/**
		 * Called when a non-eraser track is created, before it has any points.
		 */
		void trackAdded(TrackPath path);
		void trackErased(TrackPath path);
	}

	final class FingerTrackSet {
		/**
		 * Alive tracks occupy [0, aliveCount) in this event's pointer order, followed by
		 * backupCount tracks of lifted fingers, which stay until clear so their strokes can still
		 * be drawn and exported.
		 */
		FingerTrack[] arr = new FingerTrack[10];
		int aliveCount;
		int backupCount;
		int iter;
		boolean keepTracksHistory;

		Vector<TrackPath> history = new Vector<>(10);

		void start() {
			// Must precede the next calls for an event; finish must follow them.
			iter = -1;
		}

		FingerTrack find(int id) {
			// Searches backups as well as alive tracks.
			for (FingerTrack track : arr) {
				if (track == null)
					continue;
				if (track.id == id)
					return track;
			}
			return null;
		}

		FingerTrack next(int id) {
			// Searches only the unclaimed alive tracks and swaps the match into position iter.
			// With [A(id 0), B(id 1)] and pointers in order 1, 0, next(1) swaps to [B, A] and
			// next(0) then finds A in place. A lifted finger's id returning later gets a new
			// track.
			for (int i = ++this.iter; i < aliveCount; i++) {
				FingerTrack track = arr[i];
				if (track.id == id) {
					if (i != this.iter) {
						FingerTrack tmp = arr[this.iter];
						arr[this.iter] = track;
						arr[i] = tmp;
					}
					return track;
				}
			}
			FingerTrack track = new FingerTrack(id);
			// GESTURE strokes are green with gauge 4, and DRAWNOTE settings override this.
			if (msForcedFeature == Feature.GESTURE) {
				track.color = BookmarkColor.GREEN;
				track.gauge = 4;
			}
			if (msIsDrawnoteEnabled) {
				track.color = currentColor;
				track.gauge = currentGauge;
				track.erased = currentErasing;
			}
			if (currentDrawListener != null && !currentErasing)
				currentDrawListener.trackAdded(track);
			// Grows to four slots beyond current need when full, so the shift below always has a
			// free last slot.
			if (arr.length <= aliveCount + backupCount) {
				FingerTrack[] arr2 = new FingerTrack[aliveCount + backupCount + 4];
				System.arraycopy(arr, 0, arr2, 0, arr.length);
				arr = arr2;
			}
			// The new track is inserted at iter, shifting the rest, backups included, one slot
			// right.
			for (int i = arr.length - 1; i > this.iter; i--)
				arr[i] = arr[i - 1];
			arr[this.iter] = track;
			aliveCount++;
			return track;
		}

		void finish() {
			// Alive tracks not matched in this event become backups: with 3 alive and 2 pointers,
			// iter becomes 2, backupCount grows by 1 and aliveCount becomes 2.
			iter++;
			if (aliveCount > iter) {
				backupCount += aliveCount - iter;
				aliveCount = iter;
			}
		}

		void clear() {
			for (int i = 0; i < arr.length; ++i) {
				if (arr[i] != null) {
					// Erased tracks, eraser strokes included, are dropped; others go to history
					// only when history is kept or drawing is enabled.
					if (!arr[i].erased && (keepTracksHistory || msIsDrawnoteEnabled))
						history.add(arr[i]);
					arr[i] = null;
				}
			}
			aliveCount = backupCount = 0;
		}
	}

	/**
	 * Keeps the whole stroke in points plus a ten-slot ring of recent samples whose times are
	 * milliseconds since the first sample, along with path length and bounds.
	 */
	static final class FingerTrack extends TrackPath {
		static final int EVENT_BUFFER_SIZE = 10;

		final int id;
		final float[] pastX = new float[EVENT_BUFFER_SIZE];
		final float[] pastY = new float[EVENT_BUFFER_SIZE];
		final int[] pastTime = new int[EVENT_BUFFER_SIZE];
		int pastIndex;

		float startX;
		float startY;
		RectF trackRect = new RectF();
		float trackPathLength;

		float xVelocity;
		float yVelocity;

		FingerTrack(int id) {
			this.id = id;
			// Unfilled slots read as infinitely old, so the velocity walk stops at them.
			Arrays.fill(pastTime, Integer.MIN_VALUE);
		}

		boolean addPoint(float x, float y, long when, boolean force) {
			// The first sample seeds the start, the ring and the bounds, and always counts as
			// stored.
			if (this.startTime == 0) {
				startTime = when;
				startX = x;
				startY = y;
				pastX[pastIndex] = x;
				pastY[pastIndex] = y;
				pastTime[pastIndex] = 0;
				points.add(new TrackPoint(x, y));
				trackRect.set(x, y, x, y);
				return true;
			}
			int time = (int) (when - startTime);
			// The ring advances when more than 5 ms have passed or either axis moved more than 3
			// px. Otherwise an unforced sample is dropped, and a forced one overwrites the current
			// slot: a sample at 13 ms and (11,12) after (10,10) at 10 ms is dropped unless forced.
			if (time - pastTime[pastIndex] > 5 ||
					Math.abs(pastX[pastIndex] - x) > 3 ||
					Math.abs(pastY[pastIndex] - y) > 3) {
				pastIndex = (pastIndex + 1) % EVENT_BUFFER_SIZE;
			}
			else if (force == false) {
				return false;
			}
			pastX[pastIndex] = x;
			pastY[pastIndex] = y;
			pastTime[pastIndex] = time;

			// Length is measured from the last stored point, not from the ring slot, so forced
			// overwrites still add distance.
			float dx = x - points.get(points.size() - 1).getX();
			float dy = y - points.get(points.size() - 1).getY();
			trackPathLength += Math.sqrt(dx * dx + dy * dy);
			TrackPoint point = new TrackPoint(x, y, time, false);
			points.add(point);
			trackRect.union(x, y);
			return true;
		}

		/* Orientation calculations */

		float obbCenterX, obbCenterY;
		/**
		 * Sample covariance of the points around their centroid; the matrix is symmetric, so 10
		 * mirrors 01.
		 */
		float obbCoMat00, obbCoMat01, obbCoMat10, obbCoMat11;
		float obbAlpha, obbInertia;
		boolean obbMonotonic;

		private void computeCentroid() {
			obbCenterX = 0;
			obbCenterY = 0;
			for (TrackPoint p : points) {
				obbCenterX += p.getX();
				obbCenterY += p.getY();
			}
			obbCenterX /= points.size();
			obbCenterY /= points.size();
		}

		private void computeCoVariance() {
			computeCentroid();
			obbCoMat00 = obbCoMat01 = obbCoMat10 = obbCoMat11 = 0;
			for (TrackPoint p : points) {
				float x = p.getX() - obbCenterX;
				float y = p.getY() - obbCenterY;
				obbCoMat00 += x * x;
				obbCoMat01 += x * y;
				obbCoMat11 += y * y;
			}
			// Divides by n - 1; computeOrientation guarantees at least three points.
			obbCoMat00 /= (points.size() - 1);
			obbCoMat01 /= (points.size() - 1);
			obbCoMat10 = obbCoMat01;
			obbCoMat11 /= (points.size() - 1);
		}

		void computeOrientation() {
			obbAlpha = 0;
			obbInertia = 0;
			obbMonotonic = false;
			// Fewer than three points, or a zero off-diagonal term, leave the stroke marked
			// non-monotonic, which counts as a gesture.
			if (points.size() < 3)
				return;
			computeCoVariance();
			if (obbCoMat01 == 0 || obbCoMat10 == 0)
				return;
			float a = obbCoMat00;
			float b = obbCoMat01;
			float c = obbCoMat10;
			float d = obbCoMat11;
			float lambda1, lambda2;
			// Eigenvalues of the 2x2 matrix are mean ± sqrt(mean² - determinant). For a=5, b=c=2,
			// d=2: mean 3.5, determinant 6, root 2.5, so the eigenvalues are 6 and 1.
			float mean = (a + d) / 2;
			float det = mean * mean - (a * d - b * c);
			float root = (float) Math.sqrt(det);
			lambda1 = mean + root;
			lambda2 = mean - root;
			if (root == 0)
				return;
			float lambda = (lambda1 > lambda2) ? lambda1 : lambda2;
			// The major eigenvector satisfies (a - λ)x + by = 0, giving slope (λ - a)/b: (6 - 5)/2
			// = 0.5, an angle of about 26.57 degrees and an inertia of 6.
			float slope = (lambda - obbCoMat00) / obbCoMat01;
			obbAlpha = (float) (Math.atan2(slope, 1.0) * (180 / Math.PI));
			// The ratio of major to minor spread is large for straight strokes; a zero minor
			// eigenvalue makes it float Infinity rather than throwing.
			obbInertia = lambda1 / lambda2;

			// unit vector along the main axis
			float norm = (float) Math.sqrt(slope * slope + 1);
			float orientX = 1 / norm;
			float orientY = slope / norm;
			float sum = 0;
			float sdiff = 0;
			// Each step is projected onto the main axis, and forward and backward travel are
			// summed separately; repeated points are skipped.
			for (int i = 1; i < points.size(); i++) {
				float diffX = points.get(i).getX() - points.get(i - 1).getX();
				float diffY = points.get(i).getY() - points.get(i - 1).getY();
				if (diffX == 0 && diffY == 0)
					continue;
				float mult = diffX * orientX + diffY * orientY;
				if (mult > 0)
					sum += mult;
				if (mult < 0)
					sdiff -= mult;
			}
			obbMonotonic = false;
			// Monotonic when the smaller direction is under a tenth of the larger: 100 forward and
			// 5 back gives 0.05 and passes, while equal sums never do.
			if (sum > sdiff)
				obbMonotonic = sdiff / sum < 0.1f;
			else if (sdiff > sum)
				obbMonotonic = sum / sdiff < 0.1f;
			// When most travel runs backward along the axis, the angle is turned by 180 degrees to
			// follow the stroke, so 26.57 becomes -153.43.
			if (sdiff > sum) {
				if (obbAlpha > 0)
					obbAlpha -= 180;
				else
					obbAlpha += 180;
			}
		}
	}
}
