/*
 * Declares what the viewer needs from a drawing surface: loading and freeing ScrImage data,
 * queuing work, pause and resume, screenshots, render rate and render requests, plus access to its
 * render thread, e-ink canvas, drawer and display format.
 */
package com.cyvevo.bookviewer;

import android.graphics.Bitmap;

import com.cyvevo.bookviewer.lib.ScrImage;
import com.pelrira.reader.core.drawing.interfaces.IEInkCanvas;

public interface BookSurface {
    void    loadSurfaceData(ScrImage image);
    void    freeSurfaceData(ScrImage image);
    void    freeSurfaceDataSafe(ScrImage image);
    void    queueEvent(Runnable runnable);

    void onPause();
    void onResume();

    Bitmap  takeScreenshot(long delay);

    void setRenderFPS(int fps, int type);
    void requestRender();
    void requestRenderIn(long delay, boolean invalidate_tree);
    Thread getRenderThread();
    IEInkCanvas eInkCanvas();
    DrawWrapper getDrawer();
    int getDisplayFormat();

}
