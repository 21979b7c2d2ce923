/*
 * Paints the reader's book pages: each draw fills the canvas with a tiled background texture (or
 * black on the cover display), attaches the canvas to a CanvasDrawWrapper and lets the ReaderFrame
 * draw into it. Redraws go through a Handler created on the constructing thread, which either
 * invalidates the view or, on the cover display, calls draw with a fresh Canvas. While
 * auto_render_fps is positive, each draw schedules the next so the requested rate is kept.
 * takeScreenshot reuses drawBook on an off-screen bitmap with flag 4, and surface bitmaps are
 * recycled on the render thread.
 */
package com.cyvevo.bookviewer;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.ScrImage;
import com.pelrira.reader.core.drawing.interfaces.IEInkCanvas;

import java.lang.ref.WeakReference;

import net.lanlelin.ui.theme.android.ProxyResources;

@SuppressLint("ViewConstructor")
public class BookSurfaceView extends View implements BookSurface {
	
    final ReaderFrame		frame;
    final CanvasDrawWrapper	drawer;
    final int 				DISPLAY_COLOR_DEPTH;
    final Thread 			thread;
    final BookSurfaceViewHandler	handler;
    static final
    PaintFlagsDrawFilter paintSmoothOn = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
    static final
    PaintFlagsDrawFilter paintSmoothOff = new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG, 0);
    static final Paint	paintDebugText = new Paint();

    final Paint book_paint;

    BookSurfaceView(ReaderFrame frame, int displayColorDepth) {
        super(frame.getContext());
        this.setWillNotCacheDrawing(true);

        this.frame = frame;
        this.drawer = new CanvasDrawWrapper(frame, null);
        this.DISPLAY_COLOR_DEPTH = displayColorDepth;
        // The constructing thread becomes the render thread; freeSurfaceDataSafe compares against
        // it, and the no-argument Handler below binds to this thread's Looper.
        this.thread = Thread.currentThread();
        this.handler = new BookSurfaceViewHandler(this);
        Resources resources = frame.getContext().getResources();
        Drawable drawable = null;
        Bitmap bitmap = null;
        // Themed resources supply the texture by name; the drawable is kept so that a non-bitmap
        // drawable can still be rendered into a tile below.
        if (resources instanceof ProxyResources) {
            drawable = ((ProxyResources) resources).getDrawable("ifaceBackgroundBookTexture", (String[]) null);
            if (drawable instanceof BitmapDrawable) {
            	bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        } else {
        	bitmap = BitmapFactory.decodeResource(resources, R.drawable.background_book_texture);
        }
        
        // With no bitmap, a non-bitmap drawable is rendered into a 128x128 tile, or the tile is
        // filled solid grey. Depth 4 uses ARGB_8888.
        if (bitmap == null) {
	        bitmap = Bitmap.createBitmap(128, 128, displayColorDepth == 4? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
	        Canvas canvas = new Canvas(bitmap);
	        if (drawable != null) {
	        	drawable.setBounds(0, 0, 128, 128);
	        	drawable.draw(canvas);
	        } else {
	        	canvas.drawARGB(0xFF, 0x75, 0x75, 0x75);
	        }
        }
        this.book_paint = new Paint();
        // MIRROR tiling on both axes lets the small texture cover a canvas of any size when
        // drawBook fills it with this paint.
        book_paint.setShader(new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
    }

    @Override
    public DrawWrapper getDrawer() {
        return drawer;
    }
    
    static BookSurfaceView create(ReaderFrame p_fr, int p_clrDepth) {
        // Only depths 1, 2 and 4 pass through; any other value, for example 3 or 0, becomes 2.
        int depth = p_clrDepth == 1 || p_clrDepth == 2 || p_clrDepth == 4? p_clrDepth : 2;
        return new BookSurfaceView(p_fr, depth);
    }
    int auto_render_times, auto_render_fps;
    /**
     * times is the number of frames draw will count down before auto rendering stops;
     * setRenderFPS(0, 0) switches it off.
     */
    public void setRenderFPS(int fps, int times) {
    	auto_render_times = times;
    	if (auto_render_fps == fps) return;
    	auto_render_fps = fps;
    }
    
    public void requestRender() {
        // Any pending render message is removed first, so repeated requests collapse into a single
        // immediate render.
        handler.resendMessageDelayed(1, null, 0);
    }

    public void requestRenderIn(long after, boolean force) {
    	// With force, a pending render is replaced by one at the new delay; without it, another
    	// message is queued alongside any already pending.
    	if (force) {
            handler.resendMessageDelayed(1, null, after);
            return;
    	}
        handler.sendEmptyMessageDelayed(1, after);
    }

    public void onPause() {/*Nop*/}
    
    public void onResume() {/*Nop*/}
 
    public void queueEvent(Runnable r) {
        handler.post(r);
    }
    
    public static class BookSurfaceViewHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding the view alive; once it is
         * collected, handleMessage does nothing.
         */
        WeakReference weak_view; 
        BookSurfaceViewHandler(BookSurfaceView view) {
            super();
            this.weak_view = new WeakReference(view);
        }
        
        public void handleMessage(Message msg) {
            BookSurfaceView view = (BookSurfaceView)weak_view.get();
            try {
                if (view != null && msg.what == 1) {
                    if (ReaderContext.useCoverDisplay) {
                        view.draw(new Canvas());
                    } else {
                        view.invalidate();
                    }
                }
            } catch (Exception e) {  Log.e("PBRD DRAW", e, "Error in handler"); }
        }

        public void resendMessageDelayed(int what, Object object, long delay) {
            // A null object removes every message with this what code, not only ones carrying
            // null.
            removeMessages(what, object);
            sendMessageDelayed(obtainMessage(what, object), delay);
       }
    }
    
    @Override
    public void draw(Canvas canvas) {
    	this.frame.fps_surf_frames++;
    	this.frame.printFPS();
        try {
        	long draw_st = AnimationUtils.currentAnimationTimeMillis();
            drawBook(canvas, 0);
            if (auto_render_fps > 0) {
	            // The countdown only advances while no page transition runs; after the last
	            // counted frame the loop stops instead of rescheduling.
	            if (!frame.hasPageTransions() && --auto_render_times == 0) {
	            	setRenderFPS(0, 0);
	            } else {
		            long frame_answer_time = AnimationUtils.currentAnimationTimeMillis() - draw_st;
		            // Subtracting the draw's own duration keeps the rate: at 30 fps, 1000 / 30 =
		            // 33 ms, so a 10 ms draw schedules the next in 23 ms, while a 40 ms draw gives
		            // -7 and renders immediately.
		            long retry_draw = 1000 / auto_render_fps - frame_answer_time;
		            if (retry_draw > 0) {
		            	requestRenderIn(retry_draw, true);
		            } else {
		            	requestRender();
		            }
	            }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
    
    void drawBook(Canvas canvas, int p_flags) {
        // op_mode keeps setOpaque's return value; opaque is set back to false at the end only when
        // that value was false.
        boolean op_mode = frame.jdev.setOpaque(canvas, true);
        // flag 4 marks drawing for a screenshot/refresh
        boolean p_full_refresh = (p_flags & 4) != 0;
        // The cover display gets a plain black background, except when drawing for a screenshot,
        // which always uses the texture.
        if (ReaderContext.useCoverDisplay && !p_full_refresh) {
            canvas.drawRGB(0, 0, 0);
        } else {
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), book_paint);
        }
        // The canvas is attached only for the duration of frame.drawBook and then detached.
        drawer.setCanvas(canvas);
        frame.drawBook(drawer, p_flags);
        drawer.setCanvas(null);
        if (!op_mode) frame.jdev.setOpaque(canvas, false);
    }
    
    final PorterDuffColorFilter pd_cf_src_in = new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
	final PorterDuffColorFilter[] pd_cf_icons = new PorterDuffColorFilter[BookmarkColor.VALUES.length];
	final RectF temp_frect = new RectF();
	
	public Bitmap takeScreenshot(long time) {
        int width;
        int height;
        // The bitmap size comes from the cover display when it is in use, otherwise from the view;
        // its config follows the display depth as in the constructor's fallback tile.
        if (ReaderContext.useCoverDisplay) {
            width = ReaderContext.coverDisplayWidth;
            height = ReaderContext.coverDisplayHeight;
        } else {
            width = this.getWidth();
            height = this.getHeight();
        }
        Bitmap bitmap = null;
        try {
        	if (DISPLAY_COLOR_DEPTH != 4) {
        		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } else {
        	 bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            drawBook(new Canvas(bitmap), 4);
        } catch (Exception e) { Log.e("PBRD DRAW", e, "Error taking screenshot");  }
        // Null is returned both when creation or drawing threw and when the frame reported no page
        // drawn, in which case the bitmap is recycled first.
        if (!drawer.page_drawn) { if (bitmap != null) bitmap.recycle(); bitmap = null; }
        return bitmap;
    }
             


    public Thread getRenderThread() { return thread; }
    public int getDisplayFormat() { return DISPLAY_COLOR_DEPTH; }

    public void loadSurfaceData(ScrImage img) {
        img.loadBitmapData();
    }
    
    public void freeSurfaceData(ScrImage img) {
        if (img == null) return;
        img.recycleSurfaceBitmap();
    }
    
    /**
     * Recycling must happen on the render thread: it runs directly there, otherwise it is posted
     * to the handler; images without surface data are skipped.
     */
    public void freeSurfaceDataSafe(final ScrImage img) {
        if (img == null || img.getSurfaceData() == null) return;

        if (Thread.currentThread() == getRenderThread()) {
            img.recycleSurfaceBitmap();
        } else {
            queueEvent(new Runnable() {
                public void run() {
                    img.recycleSurfaceBitmap();
                }
            });
        }
    }

    @Override
    public IEInkCanvas eInkCanvas() {
        return null;
    }
    
}
