/*
 * A custom View that shows a float progress value as a horizontal or vertical bar, a round dial,
 * or an unbounded wheel, chosen by bit flags read from XML attributes. Touch, D-pad keys and the
 * public setters all go through setProgress, which clamps to min/max and calls refreshProgress.
 * Calls made off the creating thread are queued in refreshData and drained by a posted runnable or
 * on attach. doRefreshProgress maps the value to a drawable level and notifies the listener.
 * onDraw paints the progress drawable, places the thumb from the current progress and saves its
 * bounds, which the MODE_THUMB touch check reads on the next down event. Button modes toggle a
 * checked state through taps inside the central circle.
 */
package net.lanlelin.ui.theme.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cyvevo.books.R;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import net.lanlelin.ui.theme.android.drawable.SeekerDiskDrawable;
import com.cyvevo.bookviewer.dialog.SeekerRingDrawable;

// SeekBar
public class Seeker extends View
{
	/**
	 * Bit flags combined in the mode attribute: the two low bits pick the axes, and both set means
	 * a round dial. For example 0x0B is MODE_BUTTON with MODE_ROUND.
	 */
	public static final int MODE_VERT = 0x01;						// 1
	public static final int MODE_HORZ = 0x02;						// 2
	public static final int MODE_ROUND = 0x03;					// 3  MODE_VERT | MODE_HORZ
	public static final int MODE_UNBOUND = 0x04;  			// 4
	public static final int MODE_BUTTON = 0x08;					// 8  BUTTON MODE
	public static final int MODE_THUMB = 0x10;					// 16

	/**
	 * Read once from the mode attribute (default MODE_HORZ) and never changed afterwards.
	 */
	private final int mode;
	/**
	 * Holds up to 12 refresh requests made off the creating thread; when it is full the oldest
	 * entry is dropped to make room.
	 */
	private final Queue<RefreshData> refreshData = new ArrayBlockingQueue<RefreshData>(12);

	private Drawable progress_drawable;
	private Drawable thumb_drawable;
	private final Rect progressBoundsRect = new Rect();
	/**
	 * Stored in view coordinates. It stays empty until the first draw, so in MODE_THUMB a down
	 * event before then fails the contains test and is rejected.
	 */
	private final Rect thumbBoundsRect = new Rect();

	private float min_progress;
	private float max_progress;
	/**
	 * Multiplier for the unbounded modes: progress added per full turn of the wheel, or per pixel
	 * of movement on a bar.
	 */
	private float scale_progress;
	private float progress;
	private float key_progress_incr;

	/**
	 * Angles are in degrees; start and sector define the arc, and padding trims that much off each
	 * end of the usable range.
	 */
	private float angle_start;
	private float angle_sector;
	private float angle_padding;

	private OnWheelChangeListener wheel_change_listener;

	private boolean is_checked;

	public interface OnWheelChangeListener
	{
		void onProgressChanged(View seeker, float progress, boolean fromUser);
		void onStartTrackingTouch(View seeker);
		void onStopTrackingTouch(View seeker);

		abstract void onCheckedChanged(View seeker, boolean checked);
	}

	/**
	 * Snapshot of one refresh request, so a value queued off the creating thread is applied later
	 * exactly as it was set.
	 */
	private static class RefreshData
	{
		public int id;
		public float progress;
		public boolean fromUser;
		RefreshData(int id, float progress, boolean fromUser)
		{
			this.id = id;
			this.progress = progress;
			this.fromUser = fromUser;
		}
	}

	private boolean is_dragging;
	/**
	 * Set only while onCheckedChanged runs, so a listener that changes the checked state again is
	 * not called re-entrantly.
	 */
	private boolean is_broadcasting;

	/**
	 * Hold the down point for a bar, but in the round and unbounded modes trackTouchEvent
	 * overwrites them on every move, so they then hold the previous point.
	 */
	private float touchDownX;
	private float touchDownY;

	private RefreshProgressRunnable mRefreshProgressRunnable;

	/**
	 * The thread that constructs the view counts as the UI thread; refreshProgress compares
	 * against it to decide between a direct update and a queued one.
	 */
	private long mUiThreadId = Thread.currentThread().getId();

	/**
	 * Matches the Drawable level range of 0 to 10000.
	 */
	private static final int MAX_LEVEL = 10000;
	private static final float PI = 3.14159265358979323846264338327950288419716939937510582097494459230781f;

	public Seeker(Context context)
	{
		this(context, null);
	}

	public Seeker(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public Seeker(Context context, AttributeSet attrs, int defStyle)
	{
		this(context, attrs, defStyle, 0);
	}

	/**
	 * initSeeker runs first so the getFloat fallbacks below use its defaults. Min is set before
	 * max and progress so that clamping sees the configured range. The listener is still null
	 * here, so none of these refreshes reaches an app callback.
	 */
	public Seeker(Context context, AttributeSet attrs, int defStyle, int defCustomStyle)
	{
		super(context, attrs, defStyle);
		initSeeker();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Seeker, defStyle, defCustomStyle);

		mode = a.getInt(R.styleable.Seeker_mode, MODE_HORZ);
		// With both axis bits set, the seekerDrawable attribute is ignored: a bounded dial gets a
		// ring drawable and an unbounded one gets a disk drawable.
		if ((mode & (MODE_HORZ | MODE_VERT)) == (MODE_HORZ | MODE_VERT)) {
			if ((mode & MODE_UNBOUND) != 0) {
				setProgressDrawable(new SeekerDiskDrawable(context));
			} else {
				setProgressDrawable(new SeekerRingDrawable(context));
			}

		} else {
			setProgressDrawable(takeDrawable(a, R.styleable.Seeker_seekerDrawable));
		}
		setThumbDrawable(takeDrawable(a, R.styleable.Seeker_thumbDrawable));
		// Each setter skips values equal to the current one, so an attribute matching the default
		// causes no refresh.
		setMin(a.getFloat(R.styleable.Seeker_fmin, min_progress));
		setMax(a.getFloat(R.styleable.Seeker_fmax, max_progress));
		setProgress(a.getFloat(R.styleable.Seeker_initial, progress));
		// Assigned directly because the scale only affects later touch deltas and needs no redraw.
		scale_progress =a.getFloat(R.styleable.Seeker_scale, scale_progress);
		setAngleStart(a.getFloat(R.styleable.Seeker_angleStart, angle_start));
		setAngleSector(a.getFloat(R.styleable.Seeker_angleSector, angle_sector));
		setAnglePadding(a.getFloat(R.styleable.Seeker_anglePadding, angle_padding));

		a.recycle();


		final ViewConfiguration vc = ViewConfiguration.get(context);
		// Distance in pixels that a finger must move before ACTION_MOVE starts a drag that was not
		// already started on down.
		SCALED_TOUCH_SLOP = vc.getScaledTouchSlop();

		// checkClickEvent returns early unless the view is clickable, so button mode has to enable
		// it for taps to toggle.
		if ((mode & MODE_BUTTON) != 0) setClickable(true);
	}

	/**
	 * A string value such as "class:Foo" is loaded by reflection as Foo from the package that
	 * SeekerRingDrawable is imported from, through its one-argument Context constructor; the
	 * substring(6) drops the six-character prefix. Any other value is read as a drawable resource
	 * id. Any exception yields null, so a bad attribute leaves the view without that drawable.
	 */
	private Drawable takeDrawable(TypedArray a, int id)
	{
		try{
			TypedValue peek = a.peekValue(id);
			if (peek == null) return null;

			if (peek.type == TypedValue.TYPE_STRING && peek.string.toString().startsWith("class:")) {
				return (Drawable) Class.forName("com.cyvevo.bookviewer.dialog."+ peek.string.toString().substring(6)).getDeclaredConstructor(Context.class).newInstance(getContext());
			} else {
				// When the attribute is not a resource, this id is 0 and getDrawable throws, which
				// the catch turns into null.
				int res = a.getResourceId(id, 0);
				return getContext().getResources().getDrawable(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void initSeeker()
	{
		min_progress = 0;
		max_progress = 1;
		progress = 0;
		scale_progress = 1;
		// This is 0.015625, so 64 key presses cross the default range from 0 to 1.
		key_progress_incr = 0.00390625f * 4;
		angle_start = 0;
		angle_sector = 360;
		angle_padding = 0;
	}

	/**
	 * For ring drawables only the colours and width are forwarded, and disk drawables are left
	 * untouched. Any other drawable is replaced by a two-layer LayerDrawable: a solid background,
	 * plus the progress colour wrapped in a ClipDrawable. The layers are given the ids that
	 * doRefreshProgress looks up, so setting the level reveals the progress layer proportionally.
	 */
	public void setProgressDrawableParams(int pro_color, int bg_color, int width)
	{
		if (getProgressDrawable() instanceof SeekerRingDrawable) {
			((SeekerRingDrawable)getProgressDrawable()).setProgressColors(pro_color, bg_color, width);
		} else if (getProgressDrawable() instanceof SeekerDiskDrawable) {
			// the disk drawable keeps its own colors
		} else {
			GradientDrawable bg_drawable = new GradientDrawable();
			bg_drawable.setSize(width, width);
			bg_drawable.setColor(bg_color);
			GradientDrawable pro_drawable = new GradientDrawable();
			pro_drawable.setSize(width, width);
			pro_drawable.setColor(pro_color);
			// The fill grows from the bottom only when the axis bits are exactly MODE_VERT; every
			// other mode, round included, clips from the left.
			ClipDrawable clip_drawable = (mode & (MODE_HORZ | MODE_VERT)) == MODE_VERT ? new ClipDrawable(pro_drawable, Gravity.BOTTOM, ClipDrawable.VERTICAL) : new ClipDrawable(pro_drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
			LayerDrawable new_pro_drawable = new LayerDrawable(new Drawable[] {bg_drawable, clip_drawable});
			new_pro_drawable.setId(0, android.R.id.background);
			new_pro_drawable.setId(1, android.R.id.progress);

			setProgressDrawable(new_pro_drawable);
		}
	}

	public void setOnWheelChangeListener(OnWheelChangeListener l)
	{
		wheel_change_listener = l;
	}

	public Drawable getProgressDrawable()
	{
		return progress_drawable;
	}

	/**
	 * Moving the callback from the old drawable to the new one lets invalidateDrawable reach this
	 * view. Bounds, state and level are recomputed only when an existing drawable is replaced; the
	 * first assignment in the constructor relies on onSizeChanged and onMeasure to do this later.
	 */
	public void setProgressDrawable(Drawable d)
	{
		Drawable oldDrawable = progress_drawable;
		boolean canRefresh = false;

		if (oldDrawable != null && d != oldDrawable) {
			oldDrawable.setCallback(null);
			canRefresh = true;
		}

		if (d != null) {
			d.setCallback(this);
		}

		progress_drawable = d;

		postInvalidate();

		if (canRefresh) {
			updateDrawableBounds(getWidth(), getHeight());
			updateDrawableState();
			// callBackToApp is false, so swapping drawables does not report a progress change to
			// the listener.
			doRefreshProgress(android.R.id.progress, progress, false, false);
		}
	}

	public void setPosNegDrawables(Drawable DrPos, Drawable DrNeg)
	{
		if (getProgressDrawable() instanceof SeekerRingDrawable)
			((SeekerRingDrawable)getProgressDrawable()).setPosNegDrawables(DrPos, DrNeg);
	}

	/**
	 * When the progress drawable implements SeekerSectorDrawable, it draws the thumb itself, and
	 * thumb_drawable stays unchanged. Otherwise the view manages its own thumb.
	 */
	public void setThumbDrawable(Drawable d)
	{
		if (getProgressDrawable() instanceof SeekerSectorDrawable) {
			((SeekerSectorDrawable)getProgressDrawable()).setThumbDrawable(d);
		} else {
			boolean needUpdate = false;

			if (thumb_drawable != null && d != thumb_drawable) {
				thumb_drawable.setCallback(null);
				needUpdate = true;
			}

			if (d != null) {
				d.setCallback(this);
				// This compares against the old thumb, so it must run before thumb_drawable is
				// reassigned. A relayout is requested only when the intrinsic size differs.
				if (needUpdate && (d.getIntrinsicWidth() != thumb_drawable.getIntrinsicWidth() || d.getIntrinsicHeight() != thumb_drawable.getIntrinsicHeight())) {
					requestLayout();
				}
			}
			thumb_drawable = d;
			if (needUpdate) updateDrawableBounds(getWidth(), getHeight());

			invalidate();
			if (needUpdate && d != null && d.isStateful()) {
				d.setState(getDrawableState());
			}
		}
	}

	public Drawable getThumbDrawable()
	{
		return thumb_drawable;
	}

	protected boolean verifyDrawable(Drawable who)
	{
		// Lets both owned drawables schedule redraws and animations through this view.
		return who == progress_drawable || who == thumb_drawable || super.verifyDrawable(who);
	}

	public void jumpDrawablesToCurrentState()
	{
		super.jumpDrawablesToCurrentState();
		if (progress_drawable != null) progress_drawable.jumpToCurrentState();
		if (thumb_drawable != null) thumb_drawable.jumpToCurrentState();
	}

	/**
	 * Converts progress to a level. Bounded example: min 0, max 1, progress 0.25 gives 2500, with
	 * results outside the range clamped to 0 and 10000. Unbounded modes use only the fractional
	 * part: 2.75 gives 7500, and -0.25 gives -0.25 - (-1) = 0.75, which is also 7500. A
	 * LayerDrawable has only the layer with the given id set; otherwise, or if no such layer
	 * exists, the whole drawable is set.
	 */
	private synchronized void doRefreshProgress(int id, float progress, boolean fromUser, final boolean callBackToApp)
	{
		float scale = 0;
		Drawable d = progress_drawable;

		if (d != null) {
			Drawable progressDrawable = null;

			if (d instanceof LayerDrawable) {
				progressDrawable = ((LayerDrawable) d).findDrawableByLayerId(id);
			}

			int level;

			if ((mode & MODE_UNBOUND) != 0) {
				level = (int)((progress - (float)Math.floor(progress))*MAX_LEVEL);
			} else {
				scale = getMax() - getMin();
				level = (int) ((progress - getMin())/scale*MAX_LEVEL);
				if (level < 0) {
					level = 0;
				}
				if (level > MAX_LEVEL) {
					level = MAX_LEVEL;
				}
			}

			if (progressDrawable != null) {
				progressDrawable.setLevel(level);
			} else {
				d.setLevel(level);
			}
		}
		invalidate();
		// Only progress-layer refreshes requested with callBackToApp reach the listener.
		if (callBackToApp && id == android.R.id.progress) {
			onProgressRefresh(progress, fromUser);
		}
	}

	void onProgressRefresh(float progress, boolean fromUser)
	{
		if (wheel_change_listener != null) wheel_change_listener.onProgressChanged(this, progress, fromUser);
	}

	/**
	 * On the creating thread the update is applied at once. Elsewhere it is queued and the
	 * runnable is posted only if the view is attached and no post is pending. While detached,
	 * entries wait in the queue until onAttachedToWindow drains them.
	 */
	private synchronized void refreshProgress(int id, float progress, boolean fromUser)
	{
		final boolean uiThread = mUiThreadId == Thread.currentThread().getId();

		if (uiThread) {
			doRefreshProgress(id, progress, fromUser, true);

		} else {
			if (mRefreshProgressRunnable == null) {
				mRefreshProgressRunnable = new RefreshProgressRunnable();
			}

			final RefreshData rData = new RefreshData(id, progress, fromUser);
			// offer fails only when all 12 slots are used; the loop drops the oldest entry and
			// retries, and stops if the queue turns out to be empty.
			while (!refreshData.offer(rData)) {
				// retire the oldest
				if (refreshData.poll() == null) break;
			}

			// do not enqueue other refresh attempt
			if (is_attached_to_window && !is_refresh_posted) {
				post(mRefreshProgressRunnable);
				is_refresh_posted = true;
			}
		}
	}

	/**
	 * Set while a RefreshProgressRunnable post is pending, so bursts of off-thread refreshes cause
	 * a single post.
	 */
	private boolean is_refresh_posted;

	private class RefreshProgressRunnable implements Runnable
	{
		public void run()
		{
			RefreshData rData = null;
			// The posted flag is cleared first so an off-thread refresh queued during the drain
			// posts again. Then every queued refresh is drained in order.
			synchronized (Seeker.this) {
				is_refresh_posted = false;
			}
			do {
				rData = refreshData.poll();
				if (rData != null) {
					doRefreshProgress(rData.id, rData.progress, rData.fromUser, true);
				}
			} while (rData != null);
		}
	}

	public synchronized void setProgress(float progress)
	{
		setProgress(progress, false);
	}

	/**
	 * Clamps in every mode, unbounded ones included. For example, with min 0 and max 1, a value of
	 * 1.3 becomes 1. An unchanged value triggers no refresh and no listener call.
	 */
	synchronized void setProgress(float progress, boolean fromUser)
	{
		if (progress < min_progress) progress = min_progress;
		if (progress > max_progress) progress = max_progress;
		if (progress != this.progress) {
			this.progress = progress;
			refreshProgress(android.R.id.progress, progress, fromUser);
		}
	}

	public synchronized float getProgress()
	{
		return progress;
	}

	public void setKeyProgressIncrement(float incr)
	{
		// Stored as a magnitude; onKeyDown picks the sign from the key pressed.
		key_progress_incr = incr < 0 ? -incr : incr;
	}

	public float getKeyProgressIncrement()
	{
		return key_progress_incr;
	}

	public synchronized float getMax()
	{
		return max_progress;
	}

	/**
	 * Progress is clamped directly here rather than through setProgress, and the refresh is sent
	 * even if progress did not move, so the drawable level is recomputed for the new range.
	 * Nothing checks the new max against min.
	 */
	public synchronized void setMax(float max_progress)
	{
		if (max_progress != this.max_progress) {
			this.max_progress = max_progress;
			postInvalidate();

			if (progress > max_progress)  progress = max_progress;

			refreshProgress(android.R.id.progress, progress, false);
		}
	}

	public synchronized float getMin()
	{
		return min_progress;
	}

	/**
	 * Mirrors setMax: progress is clamped upward, and the level is refreshed for the changed
	 * range.
	 */
	public synchronized void setMin(float min_progress)
	{
		if (min_progress != this.min_progress) {
			this.min_progress = min_progress;
			postInvalidate();

			if (progress < min_progress)  progress = min_progress;

			refreshProgress(android.R.id.progress, progress, false);
		}
	}

	public synchronized float getAngleStart()
	{
		return angle_start;
	}

	/**
	 * All three angles are pushed together, with the thumb at the sector midpoint: start 90 and
	 * sector 180 give a thumb angle of 135.
	 */
	public synchronized void setAngleStart(float angle_start)
	{
		if (angle_start != this.angle_start) {
			this.angle_start = angle_start;
			if (progress_drawable instanceof SeekerSectorDrawable) ((SeekerSectorDrawable)progress_drawable).setAngles(angle_sector, angle_padding, angle_start + angle_sector/2);
			postInvalidate();
		}
	}

	public synchronized float getAngleSector()
	{
		return angle_sector;
	}

	public synchronized void setAngleSector(float angle_sector)
	{
		if (angle_sector != this.angle_sector) {
			this.angle_sector = angle_sector;
			if (progress_drawable instanceof SeekerSectorDrawable) ((SeekerSectorDrawable)progress_drawable).setAngles(angle_sector, angle_padding, angle_start + angle_sector/2);
			postInvalidate();
		}
	}

	public synchronized float getAnglePadding()
	{
		return angle_padding;
	}

	public synchronized void setAnglePadding(float angle_padding)
	{
		if (angle_padding != this.angle_padding) {
			this.angle_padding = angle_padding;
			if (progress_drawable instanceof SeekerSectorDrawable) ((SeekerSectorDrawable)progress_drawable).setAngles(angle_sector, angle_padding, angle_start + angle_sector/2);
			postInvalidate();
		}
	}

	/**
	 * Goes through the clamping setter and reports to the listener with fromUser false.
	 */
	public final synchronized void incrementProgressBy(float diff)
	{
		setProgress(progress+diff);
	}

	public void toggle()
	{
		setChecked(!is_checked);
	}

	/**
	 * Toggling before super.performClick means click listeners already see the new checked state.
	 */
	@Override
	public boolean performClick()
	{
		toggle();
		return super.performClick();
	}

	public boolean isChecked()
	{
		return is_checked;
	}

	/**
	 * refreshDrawableState lets stateful drawables react to the change. A nested change made from
	 * inside the listener is stored but not reported again.
	 */
	public void setChecked(boolean checked)
	{
		if (is_checked != checked) {
			is_checked = checked;
			refreshDrawableState();
			if (!is_broadcasting && wheel_change_listener != null) {
				is_broadcasting = true;
				wheel_change_listener.onCheckedChanged(this, is_checked);
				is_broadcasting = false;
			}
		}
	}

	private boolean is_drawing;
	@Override
	public void invalidateDrawable(Drawable drawable) {
		if (is_drawing) return;
		if (verifyDrawable(drawable)) {
			final Rect dirty = drawable.getBounds();
			final int scrollX = getScrollX() + getPaddingLeft();
			final int scrollY = getScrollY() + getPaddingTop();

			invalidate(dirty.left + scrollX, dirty.top + scrollY,
					dirty.right + scrollX, dirty.bottom + scrollY);
		} else {
			super.invalidateDrawable(drawable);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		updateDrawableBounds(w, h);
	}

	/**
	 * Along each axis named in the mode, the progress drawable fills the padded content starting
	 * at 0, since onDraw adds the padding. On any other axis it keeps its own size, centred in the
	 * full view. Example: horizontal mode, view height 100, drawable height 20, which gives top
	 * 40.
	 */
	private void updateDrawableBounds(int w, int h)
	{
		if (progress_drawable != null) {
			int width = w - getPaddingRight() - getPaddingLeft();
			int height = h - getPaddingBottom() - getPaddingTop();
			final int left;
			final int top;

			if ((mode & MODE_HORZ) == 0) {
				width = Math.max(progress_drawable.getMinimumWidth(), progress_drawable.getIntrinsicWidth());
				left = (w - width) / 2;
			} else {
				left = 0;
			}
			if ((mode & MODE_VERT) == 0) {
				height = Math.max(progress_drawable.getMinimumHeight(), progress_drawable.getIntrinsicHeight());
				top = (h - height) / 2;
			} else {
				top = 0;
			}
			progress_drawable.setBounds(left, top, left + width, top + height);
		}

		if (thumb_drawable != null) {
			// The thumb is centred on the origin, so onDraw only has to translate the canvas to
			// the thumb centre.
			thumb_drawable.setBounds(-thumb_drawable.getIntrinsicWidth()/2, -thumb_drawable.getIntrinsicHeight()/2, thumb_drawable.getIntrinsicWidth()/2, thumb_drawable.getIntrinsicHeight()/2);
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (progress_drawable != null) {
			int saveCount = canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());

			progress_drawable.draw(canvas);

			canvas.restoreToCount(saveCount);

			// getPadding fills the rect with the drawable's insets; the lines below turn them into
			// the track rect that the thumb travels along.
			progress_drawable.getPadding(progressBoundsRect);

			Rect bounds = progress_drawable.getBounds();
			progressBoundsRect.left += bounds.left;
			progressBoundsRect.top += bounds.top;
			progressBoundsRect.right = bounds.right - progressBoundsRect.right;
			progressBoundsRect.bottom = bounds.bottom - progressBoundsRect.bottom;

			// Sector drawables report their own thumb position, which becomes the hit area used by
			// MODE_THUMB.
			if (progress_drawable instanceof SeekerSectorDrawable) {
				((SeekerSectorDrawable)progress_drawable).getThumbBounds(thumbBoundsRect);
				thumbBoundsRect.offset(getPaddingLeft(), getPaddingTop());
			}

		} else {
			// With no progress drawable, the track is the whole padded content area.
			progressBoundsRect.set(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		}

		if (thumb_drawable != null) {
			canvas.save();
			float thumbX = 0;
			float thumbY = 0;
			// Horizontal example: a track of 200 px, min 0, max 1 and progress 0.25 give an offset
			// of 50 from the track's left edge. Vertical mode measures the offset upward from the
			// bottom. Round modes match neither branch, so the thumb is drawn at the view origin.
			if ((mode & (MODE_HORZ | MODE_VERT)) == MODE_HORZ) {
				float pro_width = progress_drawable != null ? progressBoundsRect.width() : getWidth() - getPaddingLeft() - getPaddingRight();
				float offset = pro_width * (progress - getMin()) / (getMax() - getMin());
				thumbX = getPaddingLeft() + progressBoundsRect.left + offset;
				thumbY = getPaddingTop() + progressBoundsRect.centerY();
			} else if ((mode & (MODE_HORZ | MODE_VERT)) == MODE_VERT) {
				float pro_height = progress_drawable != null ? progressBoundsRect.height() : getHeight() - getPaddingTop() - getPaddingBottom();
				float offset = pro_height * (progress - getMin()) / (getMax() - getMin());
				thumbX = getPaddingLeft() + progressBoundsRect.centerX();
				thumbY = getPaddingTop() + progressBoundsRect.bottom - offset;
			}
			canvas.translate(thumbX, thumbY);
			thumb_drawable.draw(canvas);
			// The bounds are saved for the MODE_THUMB hit test. They are moved to view
			// coordinates.
			thumbBoundsRect.set(thumb_drawable.getBounds());
			thumbBoundsRect.offset((int)thumbX, (int)thumbY);
			canvas.restore();
		}
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The desired size is the drawable's larger of minimum and intrinsic size plus padding;
		// resolveSize then fits it to the parent's measure spec.
		int dw = 0;
		int dh = 0;
		Drawable d = progress_drawable;
		if (d != null) {
			dw = Math.max(d.getMinimumWidth(), d.getIntrinsicWidth());
			dh = Math.max(d.getMinimumHeight(), d.getIntrinsicHeight());
		}
		updateDrawableState();
		dw += getPaddingLeft() + getPaddingRight();
		dh += getPaddingTop() + getPaddingBottom();
		dw = resolveSize(dw, widthMeasureSpec);
		dh = resolveSize(dh, heightMeasureSpec);
		setMeasuredDimension(dw, dh);
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		updateDrawableState();
	}

	private void updateDrawableState()
	{
		int[] state = getDrawableState();

		Drawable drawable = progress_drawable;
		if (drawable != null && drawable.isStateful()) {
			drawable.setState(state);
		}
		drawable = thumb_drawable;
		if (drawable != null && drawable.isStateful()) {
			drawable.setState(state);
		}
	}

	/**
	 * Only progress is persisted; min, max, the angles and the checked state come back from
	 * attributes or app code.
	 */
	static class SavedState extends BaseSavedState
	{
		float progress;
		SavedState(Parcelable superState)
		{
			super(superState);
		}
		private SavedState(Parcel in)
		{
			super(in);
			progress = in.readFloat();
		}
		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			out.writeFloat(progress);
		}
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
		{
			public SavedState createFromParcel(Parcel in)
			{
				return new SavedState(in);
			}
			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}
		};
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.progress = getProgress();
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Restored through the clamping setter, so the value is bounded by whatever range is in
		// effect at restore time.
		setProgress(ss.progress);
	}

	/**
	 * Drains refreshes queued while detached, before the attached flag is set, so any off-thread
	 * refresh arriving afterwards posts the runnable instead of waiting.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		if (refreshData != null) {
			// execute enqueued actions on refresh progress
			RefreshData rData = null;
			do {
				rData = refreshData.poll();
				if (rData != null) {
					doRefreshProgress(rData.id, rData.progress, rData.fromUser, true);
				}
			} while (rData != null);
		}
		is_attached_to_window = true;
	}

	private boolean is_attached_to_window;
	@Override
	protected void onDetachedFromWindow()
	{
		// Pending posts are cancelled but queued entries stay, to be drained on the next attach.
		// Clearing the flag lets the next refresh post again.
		if (mRefreshProgressRunnable != null) {
			removeCallbacks(mRefreshProgressRunnable);
		}
		if (mRefreshProgressRunnable != null && is_refresh_posted) {
			removeCallbacks(mRefreshProgressRunnable);
		}
		is_refresh_posted = false;
		super.onDetachedFromWindow();
		is_attached_to_window = false;
	}

	private final int SCALED_TOUCH_SLOP;

	/**
	 * Returning false on ACTION_DOWN declines the whole gesture; every other path returns true for
	 * an enabled view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled()) return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				touchDownX = event.getX();
				touchDownY = event.getY();
				// In MODE_THUMB a gesture can start only on the thumb as it was last drawn.
				if ((mode & MODE_THUMB) == MODE_THUMB && !thumbBoundsRect.contains((int)touchDownX, (int)touchDownY)) return false;
				// Round dial: touches outside the circle are declined. Button mode accepts the
				// gesture only for click detection. Otherwise the centre is excluded. Bounded
				// dials jump to the touched angle at once, while unbounded ones wait for movement,
				// since they track relative rotation.
				if ((mode & (MODE_HORZ | MODE_VERT)) == (MODE_HORZ | MODE_VERT)) {
					if (!isWithingWholeCircle(touchDownX, touchDownY)) return false;
					if ((mode & MODE_BUTTON) != 0) {
						isWithingCentralCircle(touchDownX, touchDownY);
						return true;
					}
					if (isWithingCentralCircle(touchDownX, touchDownY)) return false;
					onStartTrackingTouch();
					if (is_dragging && (mode & MODE_UNBOUND) == 0) trackTouchEvent(event);
					attemptClaimDrag();
				} else {
					// In bar button mode, tracking is not started on down, but it can still start
					// in ACTION_MOVE once the slop is exceeded.
					if ((mode & MODE_BUTTON) != 0) break;
					onStartTrackingTouch();
					if (is_dragging && (mode & MODE_UNBOUND) == 0) trackTouchEvent(event);
					attemptClaimDrag();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (is_dragging) {
					trackTouchEvent(event);
				} else {
					final float dx = event.getX() - touchDownX;
					final float dy = event.getY() - touchDownY;
					// Compares squared distances, avoiding a square root: a slop of 16 means the
					// finger must move more than 256 squared pixels.
					if (dx * dx + dy * dy > SCALED_TOUCH_SLOP * SCALED_TOUCH_SLOP) {
						setPressed(true);
						onStartTrackingTouch();
						trackTouchEvent(event);
						attemptClaimDrag();
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				setPressed(false);
				final float downX = touchDownX;
				final float downY = touchDownY;
				// This also runs for plain taps, so a tap on a bar sets progress to the tap point.
				// It can overwrite touchDownX and touchDownY, which is why they are saved and
				// restored before the click check.
				trackTouchEvent(event);
				if (is_dragging) {
					onStopTrackingTouch();
				} else {
					touchDownX = downX;
					touchDownY = downY;
					checkClickEvent(event.getX(), event.getY());
				}
				invalidate();
				break;

			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				if (is_dragging) onStopTrackingTouch();
				invalidate();
				break;
		}
		return true;
	}

	/**
	 * Coordinates are made relative to the content centre, with y pointing up. The squared
	 * distance is compared to w*h/16 using integer division; for a 200×200 content area that is
	 * 2500, a radius of 50, which is a quarter of the side.
	 */
	private boolean isWithingCentralCircle(float x, float y)
	{
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		x = x - getPaddingLeft() - w * 0.5f;
		y = getHeight() - y - getPaddingBottom() - h * 0.5f;
		if (x*x + y*y < (w * h)/16) {
			return true;
		}
		return false;
	}

	private boolean isWithingWholeCircle(float x, float y)
	{
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		x = x - getPaddingLeft() - w * 0.5f;
		y = getHeight() - y - getPaddingBottom() - h * 0.5f;
		// For a 200×200 content area the limit is 40000, a radius of 200, so every point inside
		// the content square (corner distance about 141) passes.
		if (x*x + y*y < w * h) {
			return true;
		}
		return false;
	}

	/**
	 * A click needs both the down and up points inside the central circle. The mask keeps
	 * MODE_BUTTON and the three low bits, so for example BUTTON with HORZ and UNBOUND matches none
	 * of the listed combinations and never clicks.
	 */
	private void checkClickEvent(float x, float y)
	{
		if (!isClickable()) return;
		if (isWithingCentralCircle(touchDownX, touchDownY) && isWithingCentralCircle(x, y)) {
			int mode = this.mode & (MODE_BUTTON | 7);
			if (mode == (MODE_BUTTON | MODE_ROUND) || mode == (MODE_BUTTON | MODE_HORZ) || mode == (MODE_BUTTON | MODE_VERT) || mode == (MODE_BUTTON | MODE_ROUND | MODE_UNBOUND))  {
				performClick();
				return;
			}
		}
	}

	private void trackTouchEvent(MotionEvent event)
	{
		final int width = getWidth() - getPaddingLeft() - getPaddingRight();
		final int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0)  return;

		// Bar example: width 200, min 0, max 10 and x at 50 give 2.5; points past either end clamp
		// to min or max. The vertical branch measures y upward from the bottom padding.
		if ((mode & (MODE_HORZ | MODE_VERT | MODE_UNBOUND)) == MODE_HORZ) {
			float x = event.getX() - getPaddingLeft();
			final float prg;
			if (x < 0) {
				prg = min_progress;
			} else if (x > width) {
				prg = max_progress;
			} else {
				prg = min_progress + (max_progress - min_progress)*x/width;
			}
			setProgress(prg, true);
		}
		if ((mode & (MODE_HORZ | MODE_VERT | MODE_UNBOUND)) == MODE_VERT) {
			float y = getHeight() - event.getY() - getPaddingBottom();
			final float prg;
			if (y < 0) {
				prg = min_progress;
			} else if (y > height) {
				prg = max_progress;
			} else {
				prg = min_progress + (max_progress - min_progress)*y/height;
			}
			setProgress(prg, true);
		}
		// Both points are taken relative to the centre with y pointing up. The current point
		// replaces touchDown, so the next call works incrementally. Points inside the central
		// circle are ignored.
		if ((mode & (MODE_HORZ | MODE_VERT)) == (MODE_HORZ | MODE_VERT)) {
			float tdx = touchDownX - getPaddingLeft();
			float tdy = touchDownY;
			tdx =  tdx - 0.5f*width;
			tdy = getHeight() - tdy - getPaddingBottom() - 0.5f*height;
			float emx = event.getX() - getPaddingLeft() - 0.5f*width;
			float emy = getHeight() - event.getY() - getPaddingBottom() - 0.5f*height;
			touchDownX = event.getX();
			touchDownY = event.getY();
			if (tdx*tdx + tdy*tdy < (width * height)/16)   return;
			if (emx*emx + emy*emy < (width * height)/16)   return;

			float prg;

			float at;
			float ae;
			if ((mode & MODE_UNBOUND) == 0) {
				at = (float)Math.atan2(tdy, tdx);
				ae = (float)Math.atan2(emy, emx);
				if (ae > 2*PI) ae -= 2*PI;
				if (ae < -2*PI) ae += 2*PI;
				// The angle is negated so it grows clockwise from three o'clock. With start 0,
				// sector 360 and padding 0, a touch straight below the centre gives atan2 = -π/2,
				// so ae = 90 and progress is a quarter of the range.
				ae = - ae * 180/PI;

				float as = angle_start+angle_padding;
				float ae1 = angle_start+angle_sector - angle_padding;

				if (ae1 <= as) {
					prg = 0;
				} else {
					while (ae < angle_start+angle_sector/2 - 180) ae += 360;
					while (ae > angle_start+angle_sector/2 + 180) ae -= 360;
					if (ae >= ae1) {
						prg = max_progress;
					} else if (ae <= as ) {
						prg = min_progress;
					} else {
						prg = min_progress + (max_progress - min_progress)*(ae - as)/(ae1 - as);
					}
				}
			} else {
				at = (float)Math.atan2(tdy, tdx);
				ae = (float)Math.atan2(emy, emx);
				if (at - ae > PI) at -= 2*PI;
				if (at - ae < -PI) at += 2*PI;
				ae = at - ae;
				// The angle step is wrapped into ±π, so crossing the atan2 seam does not jump.
				// Clockwise motion is positive: a quarter turn with scale 1 adds 0.25.
				prg = progress + (ae/(2*PI)) * scale_progress;
			}

			setProgress(prg, true);
		}

		if ((mode & (MODE_HORZ | MODE_VERT | MODE_UNBOUND)) == (MODE_UNBOUND | MODE_VERT)) {
			float tdy = touchDownY - getPaddingBottom();
			float emy = event.getY() - getPaddingBottom();
			touchDownX = event.getX();
			touchDownY = event.getY();
			tdy = height - tdy - height * 0.5f;
			emy = height - emy - height * 0.5f;
			// emy - tdy reduces to the previous y minus the current y, so moving up increases
			// progress: 10 px up with scale 0.01 adds 0.1.
			setProgress(progress + (emy - tdy) * scale_progress, true);
		}

		if ((mode & (MODE_HORZ | MODE_VERT | MODE_UNBOUND)) == (MODE_UNBOUND | MODE_HORZ)) {
			float tdx = touchDownX - getPaddingLeft();
			float emx = event.getX() - getPaddingLeft();
			touchDownX = event.getX();
			touchDownY = event.getY();
			tdx = tdx - width * 0.5f;
			emx = emx - width * 0.5f;
			// Moving right increases progress by the pixel delta times scale_progress.
			setProgress(progress + (emx - tdx) * scale_progress, true);
		}
	}

	private void attemptClaimDrag()
	{
		if (getParent() != null) {
			// Stops scrolling parents from intercepting the rest of the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	void onStartTrackingTouch()
	{
		is_dragging = true;
		if (wheel_change_listener != null) wheel_change_listener.onStartTrackingTouch(this);
	}

	void onStopTrackingTouch()
	{
		is_dragging = false;
		if (wheel_change_listener != null)	wheel_change_listener.onStopTrackingTouch(this);
	}

	/**
	 * Focus acts as a tracking session for key input; losing focus ends it, which is how
	 * DPAD_CENTER or ENTER finish adjustment through clearFocus.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			if (!is_dragging) onStartTrackingTouch();
		} else {
			if (is_dragging) onStopTrackingTouch();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (isEnabled()) {
			float progress = getProgress();
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// At a bound the key falls through to super, so it can move focus instead of
					// being consumed.
					if (progress <= getMin())  break;
					setProgress(progress - key_progress_incr, true);
					return true;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (progress >= getMax())  break;
					setProgress(progress + key_progress_incr, true);
					return true;

				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					if (is_dragging) clearFocus();
					return true;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** Whether the seeker is shown as the active item of its group (DiskLayout draws its separator so). */
	public boolean isViewActivated() {
		return isActivated();
	}

	/**
	 * Implemented by progress drawables that draw their own thumb. They receive the arc angles
	 * from the angle setters and report the thumb bounds for the MODE_THUMB hit test.
	 */
	public interface SeekerSectorDrawable
	{
		void setAngles(float sector, float padding, float thumb_angle);
		void setThumbDrawable(Drawable drw);
		void getThumbBounds(Rect r);
	}
}
