/*
 * Callbacks for the touches a GestureDetector recognises. Single-point events carry one position.
 * The scroll and fling events carry both the start position and the current one. The scale events
 * carry the positions of two fingers as floats. Five methods return nothing and so cannot report
 * whether they handled the event: onShowPress, onScaleEnd, onAddMovement, onTouchIdle and
 * onGesturePerformed.
 */
package com.cyvevo.bookviewer;

/**
 * Receives the touches that {@link GestureDetector} recognises. Coordinates are view pixels;
 * the boolean results tell whether the event was handled.
 */
public interface GestureListener {
	boolean onTouchDown(GestureDetector det, int x, int y);
	void onShowPress(GestureDetector det, int x, int y);
	boolean onSingleTap(GestureDetector det, int x, int y);
	boolean onDoubleTap(GestureDetector det, int x, int y);
	boolean onLongPress(GestureDetector det, int x, int y);
	boolean onScrollStart(GestureDetector det, int x, int y, int dx, int dy);
	boolean onScroll(GestureDetector det, int st_x, int st_y, int now_x, int now_y, int dx, int dy);
	boolean onScrollEnd(GestureDetector det, int st_x, int st_y, int now_x, int now_y);
	boolean onFling(GestureDetector det, int st_x, int st_y, int now_x, int now_y, float vx, float vy);
	boolean onScaleBegin(GestureDetector det, float x0, float y0, float x1, float y1);
	boolean onScale(GestureDetector det, float x0, float y0, float x1, float y1);
	void onScaleEnd(GestureDetector det, boolean cancel);
	void onAddMovement(GestureDetector det, GestureDetector.FingerTrack track);
	void onTouchIdle(GestureDetector det);
	void onGesturePerformed(GestureDetector det);
}
