package com.cyvevo.bookviewer;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.AnimationUtils;

import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.ScrImage;
import com.pelrira.reader.core.drawing.interfaces.IEInkCanvas;

import java.util.ArrayList;

import net.lanlelin.ui.theme.android.ProxyResources;

import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;

@SuppressLint("ViewConstructor")
public class BookSurface565 extends SurfaceView implements SurfaceHolder.Callback, BookSurface
{
	final CanvasDrawWrapper drawer;
	final ReaderFrame frame;
	final RectF temp_frect = new RectF();
	final PorterDuffColorFilter pd_cf_src_in = new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
	final PorterDuffColorFilter pd_cf_icons[] = new PorterDuffColorFilter[BookmarkColor.VALUES.length];
	final int DISPLAY_COLOR_DEPTH;
	final BookThread thread;
	final Runnable rendreq;
	final Paint book_paint;

	int auto_render_fps, auto_render_times;
	private boolean mSizeChanged = true;

	@Override
	public DrawWrapper getDrawer() {
		return drawer;
	}

	private BookSurface565(ReaderFrame frame, int display_color_depth) {
		super(frame.getContext());
		KoinJavaComponent.getOrNull(IEInkCanvas.class, null, () -> ParametersHolderKt.parametersOf(this));
		this.frame = frame;
		this.drawer = new CanvasDrawWrapper(frame, null);
		this.DISPLAY_COLOR_DEPTH = display_color_depth;
		this.thread = new BookThread();

		rendreq = new Runnable() {
			@Override
			public void run() {
				thread.requestRender();
			}
		};
		Resources res = frame.getContext().getResources();
		Bitmap tile = null;
		Drawable bg_drawable = null;
		if (res instanceof ProxyResources) {
			bg_drawable = ((ProxyResources)res).getDrawable("ifaceBackgroundBookTexture", (String[]) null);
			if (bg_drawable instanceof BitmapDrawable)
				tile = ((BitmapDrawable)bg_drawable).getBitmap();
		} else
			tile = BitmapFactory.decodeResource(res, R.drawable.background_book_texture);
		// Used when no bitmap texture was found. A non-bitmap drawable is rendered into a 128x128
		// tile; otherwise the tile is filled with plain grey.
		if (tile == null) {
			tile = Bitmap.createBitmap(128, 128, DISPLAY_COLOR_DEPTH == 4 ?
					Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(tile);
			if (bg_drawable != null) {
				bg_drawable.setBounds(0, 0, 128, 128);
				bg_drawable.draw(canvas);
			} else
				canvas.drawARGB(0xFF, 0x75, 0x75, 0x75);
		}
		book_paint = new Paint();
		// MIRROR tiling flips alternate copies, so neighbouring tiles meet at matching edges.
		Shader shader = new BitmapShader(tile, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
		book_paint.setShader(shader);
	}

	static BookSurface565 create(ReaderFrame frame, int display_color_depth) {
		// Only depths 1, 2 and 4 are accepted. Anything else falls back to 2.
		if (display_color_depth != 1 && display_color_depth != 2 && display_color_depth != 4)
			display_color_depth = 2;
		BookSurface565 ret = new BookSurface565(frame, display_color_depth);
		ret.initSurface();
		return ret;
	}

	public void initSurface() {
		thread.start();
		SurfaceHolder holder = getHolder();
		// Depth 4 uses a 32-bit surface. Depths 1 and 2 use RGB_565, and screenshots use matching
		// bitmap configs.
		if (DISPLAY_COLOR_DEPTH != 4)
			holder.setFormat(PixelFormat.RGB_565);
		else
			holder.setFormat(PixelFormat.RGBX_8888);
		holder.addCallback(this);
	}

	@Override
	public void setRenderFPS(int rps, int times) {
		auto_render_times = times;
		// The frame budget is always replaced, but the render mode only changes when the fps value
		// changes. An fps of 0 returns to on-demand rendering, and a positive fps starts auto
		// mode.
		if (auto_render_fps != rps) {
			auto_render_fps = rps;
			if (thread.getRenderMode() == BookThread.RENDERMODE_AUTO) {
				if (rps == 0)
					thread.setRenderMode(BookThread.RENDERMODE_WHEN_DIRTY);
			} else {
				if (rps > 0)
					thread.setRenderMode(BookThread.RENDERMODE_AUTO);
			}
		}
	}

	@Override
	public void requestRender() {
		thread.requestRender();
	}

	@Override
	public void requestRenderIn(long delay, boolean reset) {
		// A delay of zero or less renders at once. Otherwise the request goes through the frame
		// handler, using repostDelayed when reset is true.
		if (delay <= 0)
			thread.requestRender();
		else
			if (reset)
				frame.ract.handler.repostDelayed(rendreq, delay);
			else
				frame.ract.handler.postDelayed(rendreq, delay);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		thread.surfaceCreated();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		thread.surfaceDestroyed();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		thread.onWindowResize(w, h);
	}

	@Override
	public void onPause() {
		thread.onPause();
	}

	@Override
	public void onResume() {
		thread.onResume();
	}

	@Override
	public void queueEvent(Runnable task) {
		thread.queueEvent(task);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Blocks until the render thread has exited. It must not run on that thread.
		thread.requestExitAndWait();
	}

	public void onDrawFrame(Canvas canvas) {
		frame.fps_surf_frames++;
		frame.printFPS();
		try {
			long ct = AnimationUtils.currentAnimationTimeMillis();
			drawBook(canvas, 0);
			if (auto_render_fps > 0) {
				// Auto-render frames are only counted down while no page transition is running.
				// Reaching zero switches back to on-demand rendering and skips the pacing wait.
				if (!frame.hasPageTransions())
					if (--auto_render_times == 0) {
						setRenderFPS(0, 0);
						return;
					}
				// Remaining wait is one frame period minus the time drawBook took. For example, at
				// 20 fps the period is 50 ms, so a 30 ms draw leaves 20 ms to wait.
				ct = 1000/auto_render_fps + ct - AnimationUtils.currentAnimationTimeMillis();
				if (ct > 0)
					synchronized (this) {
						// The wait is capped at 100 ms, so the thread still checks back regularly
						// even at fps below 10.
						wait(ct > 100? 100L: ct);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void drawBook(Canvas canvas, int dtype) {
		// setOpaque returns the previous state. The canvas is put back to non-opaque only if it
		// was non-opaque before.
		boolean old_opaque = frame.jdev.setOpaque(canvas, true);
		// bit 4 marks a screenshot, which always gets the textured background
		if (!ReaderContext.useCoverDisplay || (dtype & 4) != 0)
			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), this.book_paint);
		else
			canvas.drawRGB(0, 0, 0);
		// The drawer holds the canvas only for the duration of frame.drawBook.
		drawer.setCanvas(canvas);
		frame.drawBook(drawer, dtype);
		drawer.setCanvas(null);
		if (!old_opaque)
			frame.jdev.setOpaque(canvas, false);
	}

	/**
	 * Draws the book on the render thread via a queued event and waits for it.
	 * Result may be null if the frame was not drawn within the timeout!
	 */
	@Override
	public Bitmap takeScreenshot(final long timeout_ms) {
		final Bitmap bitmaps[] = new Bitmap[1];
		queueEvent(new Runnable() {
			@Override
			public void run() {
				Rect fr = getHolder().getSurfaceFrame();
				Bitmap res;
				if (DISPLAY_COLOR_DEPTH != 4)
					res = Bitmap.createBitmap(fr.width(), fr.height(), Bitmap.Config.RGB_565);
				else
					res = Bitmap.createBitmap(fr.width(), fr.height(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(res);
				// dtype 4 marks the drawing as a screenshot.
				drawBook(canvas, 4);
				bitmaps[0] = res;
				synchronized (bitmaps) {
					bitmaps.notifyAll();
				}
			}
		});
		synchronized (bitmaps) {
			try {
				// Checked under the lock because the event may already have run and notified
				// before this thread started waiting. Returns null if the timeout passes first.
				if (bitmaps[0] == null)
					bitmaps.wait(timeout_ms);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return bitmaps[0];
	}

	class BookThread extends Thread {

		/**
		 * The renderer only renders
		 * when the surface is created, or when requestRender is called.
		 * Default behavior.
		 */
		public final static int RENDERMODE_WHEN_DIRTY = 0;

		/**
		 * The renderer is called
		 * continuously to re-render the scene regardless or requestRender calls.
		 */
		public final static int RENDERMODE_AUTO = 1;

		// Once the thread is started, all accesses to the following member
		// variables are protected by the BookSurface instance's lock:
		private ArrayList mEventQueue = new ArrayList();
		private boolean mShouldExit;
		private boolean mExited;
		private boolean mRequestPaused;
		private boolean mPaused;
		private boolean mHasSurface;
		private boolean mWaitingForSurface;
		private boolean mRenderComplete;
		private int mWidth;
		private int mHeight;
		private boolean mRequestRender;
		private int mRenderMode;

		BookThread() {
			setPriority(Thread.MAX_PRIORITY);
			mWidth = 0;
			mHeight = 0;
			mRequestRender = true;
			mRenderMode = RENDERMODE_WHEN_DIRTY;
		}

		@Override
		   public void run() {
			// The thread id in the name distinguishes threads from successive surfaces.
			setName("BookThread " + getId());
			android.os.Process.setThreadPriority(-4);
			if (Log.I) Log.i("BookThread", "Thread priority set to " + getPriority() + " nice " + android.os.Process.getThreadPriority(android.os.Process.myTid()));
			try {
				guardedRun();
			} catch (InterruptedException e) {
				// Do nothing.
			} finally {
				// mExited is set on every exit path, so callers blocked in the lifecycle methods
				// below are released.
				synchronized(BookSurface565.this) {
					mExited = true;
					BookSurface565.this.notifyAll();
				}
			}
		}

		private void guardedRun() throws InterruptedException {
			Runnable r = null;
			boolean sizeChanged = false;
			boolean wantRenderNotification = false;
			while (true) {
				synchronized(BookSurface565.this) {
					while (true) {
						if (mShouldExit)
							return;
						// Queued events run first, in FIFO order, and each one is followed by a
						// fresh pass over the state checks before any frame is drawn.
						if (!mEventQueue.isEmpty()) {
							r = (Runnable) mEventQueue.remove(0);
							break;
						}
						// Update the pause state.
						if (mPaused != mRequestPaused) {
							mPaused = mRequestPaused;
							BookSurface565.this.notifyAll();
						}
						// Have we lost the SurfaceView surface?
						if (!mHasSurface && !mWaitingForSurface) {
							mWaitingForSurface = true;
							BookSurface565.this.notifyAll();
						}
						// Has the surface come back?
						if (mHasSurface && mWaitingForSurface) {
							mWaitingForSurface = false;
							BookSurface565.this.notifyAll();
						}
						if (wantRenderNotification) {
							wantRenderNotification = false;
							mRenderComplete = true;
							BookSurface565.this.notifyAll();
						}
						if (readyToDraw()) {
							// A size change is captured under the lock. After that frame is
							// posted, the next loop sets mRenderComplete, which releases
							// onWindowResize.
							if (mSizeChanged) {
								sizeChanged = true;
								mSizeChanged = false;
							}
							// The request is cleared before drawing, so a requestRender that
							// arrives while a frame is being drawn causes one more frame.
							mRequestRender = false;
							BookSurface565.this.notifyAll();
							break;
						}
						// No need to draw.  Sleep until we're
						// signaled to do something interesting.
						BookSurface565.this.wait();
					}
				}

				if (r != null) {
					r.run();
					r = null;
					continue;
				}
				Canvas jcan = getHolder().lockCanvas();
                onDrawFrame(jcan);
				getHolder().unlockCanvasAndPost(jcan);
				if (sizeChanged) {
					wantRenderNotification = true;
					sizeChanged = false;
				}
			}
		}

		/**
		 * Test whether the surface view is ready to draw. Typically a surface
		 * view can be rendered if width != 0 and height != 0 and the thread is
		 * not paused, there is a surface, and mRequestRender is true or the
		 * mRenderMode is RENDERMODE_AUTO
		 *
		 * @return true if the surface view is ready to draw
		 */
		public boolean ableToDraw() {
			return readyToDraw();
		}
		
		private boolean readyToDraw() {
			return  !mPaused && mHasSurface && mWidth > 0 && mHeight > 0
					&& (mRequestRender || mRenderMode == RENDERMODE_AUTO);
		}

		/**
		 * Set the rendering mode. When renderMode is
		 * RENDERMODE_AUTO, the renderer is called
		 * repeatedly to re-render the scene. When renderMode
		 * is RENDERMODE_WHEN_DIRTY, the renderer only rendered when the surface
		 * is created, or when requestRender is called. Defaults to RENDERMODE_WHEN_DIRTY.
		 *
		 * @param renderMode one of the RENDERMODE_X constants
		 * @see #RENDERMODE_AUTO
		 * @see #RENDERMODE_WHEN_DIRTY
		 */
		public void setRenderMode(int renderMode) {
			// Only RENDERMODE_WHEN_DIRTY (0) and RENDERMODE_AUTO (1) are accepted.
			if ( !(RENDERMODE_WHEN_DIRTY <= renderMode && renderMode <= RENDERMODE_AUTO) ) {
				throw new IllegalArgumentException("renderMode");
			}
			synchronized(BookSurface565.this) {
				mRenderMode = renderMode;
				BookSurface565.this.notifyAll();
			}
		}

		/**
		 * Get the current rendering mode.
		 *
		 * @return the current rendering mode.
		 * @see #RENDERMODE_AUTO
		 * @see #RENDERMODE_WHEN_DIRTY
		 */
		public int getRenderMode() {
			synchronized(BookSurface565.this) {
				return mRenderMode;
			}
		}

		/**
		 * Request that the renderer render a frame.
		 * This method is typically used when the render mode has been set to
		 * RENDERMODE_WHEN_DIRTY, so that frames are only rendered on demand.
		 * May be called
		 * from any thread.
		 */
		public void requestRender() {
			synchronized(BookSurface565.this) {
				mRequestRender = true;
				BookSurface565.this.notifyAll();
			}
		}

		public void surfaceCreated() {
			synchronized(BookSurface565.this) {
				mHasSurface = true;
				BookSurface565.this.notifyAll();
				while(mWaitingForSurface
						&& !mExited) {
					try {
						BookSurface565.this.wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		public void surfaceDestroyed() {
			synchronized(BookSurface565.this) {
				mHasSurface = false;
				BookSurface565.this.notifyAll();
				// The surface owner is held here until the render thread has seen the surface go
				// and stopped drawing to it.
				while((!mWaitingForSurface) && (!mExited)) {
					try {
						BookSurface565.this.wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		public void onPause() {
			synchronized (BookSurface565.this) {
				mRequestPaused = true;
				BookSurface565.this.notifyAll();
				while ((!mExited) && (!mPaused)) {
					try {
						BookSurface565.this.wait();
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		public void onResume() {
			synchronized (BookSurface565.this) {
				mRequestPaused = false;
				mRequestRender = true;
				mRenderComplete = false;
				BookSurface565.this.notifyAll();
				// Returns once the thread has left the paused state or finished a frame.
				while ((!mExited) && mPaused && (!mRenderComplete)) {
					try {
						BookSurface565.this.wait();
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		public void onWindowResize(int w, int h) {
			synchronized (BookSurface565.this) {
				mWidth = w;
				mHeight = h;
				mSizeChanged = true;
				mRequestRender = true;
				mRenderComplete = false;
				BookSurface565.this.notifyAll();
				// Wait for thread to react to resize and render a frame
				while (! mExited && !mPaused && !mRenderComplete
						&& thread != null && thread.ableToDraw()) {
					try {
						BookSurface565.this.wait();
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		public void requestExitAndWait() {
			// don't call this from BookThread thread or it is a guaranteed
			// deadlock!
			synchronized(BookSurface565.this) {
				mShouldExit = true;
				BookSurface565.this.notifyAll();
				while (!mExited) {
					try {
						BookSurface565.this.wait();
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		/**
		 * Queue an "event" to be run on the rendering thread.
		 * @param r the runnable to be run on the rendering thread.
		 */
		public void queueEvent(Runnable r) {
			// Null is rejected here rather than failing later on the render thread.
			if (r == null) {
				throw new IllegalArgumentException("r must not be null");
			}
			synchronized(BookSurface565.this) {
				mEventQueue.add(r);
				BookSurface565.this.notifyAll();
			}
		}
	}

	@Override
	public Thread getRenderThread() {
		return thread;
	}

	@Override
	public int getDisplayFormat() {
		return DISPLAY_COLOR_DEPTH;
	}

	@Override
	public void loadSurfaceData(ScrImage image) {
		image.loadBitmapData();
	}

	@Override
	public void freeSurfaceData(ScrImage image) {
		// A null image is ignored.
		if (image != null)
			image.recycleSurfaceBitmap();
	}

	@Override
	public IEInkCanvas eInkCanvas() {
		return null;
	}
	@Override
	public void freeSurfaceDataSafe(final ScrImage img) {
		// Nothing to free when there is no image or no surface data.
		if (img == null || img.getSurfaceData() == null) return;
		// Bitmaps are recycled only on the render thread, either directly or through a queued
		// event, so recycling never overlaps a frame being drawn.
		if (Thread.currentThread() == getRenderThread()) {
			img.recycleSurfaceBitmap();
		} else {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					img.recycleSurfaceBitmap();
				}});
		}
	}
}
