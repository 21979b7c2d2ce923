/*
 * Carries out DrawWrapper's drawing calls on an Android Canvas that the caller supplies for each
 * frame through setCanvas. Each matrix or clip push records the state in the base class's stacks
 * and also saves the canvas. It returns the save count, which the matching pop must pass back.
 * Page images, the status bar, selections, bookmark icons, crop frames and pen strokes share two
 * Paints: an antialiased one for shapes and text, and a filtering one for bitmaps.
 */
package com.cyvevo.bookviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.cyvevo.bookviewer.lib.BookmarkIcon;
import com.cyvevo.bookviewer.lib.ScrImage;
import com.pelrira.reader.core.drawing.StrokeDrawParams;
import com.pelrira.reader.core.drawing.StrokeType;
import com.pelrira.reader.core.drawing.TrackPoint;

import java.util.ArrayList;

/** Draws the book on an Android Canvas (the surfaces that are not OpenGL): the canvas is given for each frame. */
public class CanvasDrawWrapper extends DrawWrapper {
	private Canvas canvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bitmap_paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF rect = new RectF();
	private final Path path = new Path();

	public CanvasDrawWrapper(ReaderFrame frame, Canvas canvas) {
		super(frame);
		this.canvas = canvas;
	}

	/** The canvas of the frame being drawn; null between frames. */
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
		// A new frame starts with no page drawn; drawing a page image sets the flag again.
		if (canvas != null)
			page_drawn = false;
	}

	@Override
	public int pushMatrix(Matrix matrix) {
		// The recorded matrix applies the new one and then the current top of the stack, so the
		// stack holds the full transform. The canvas already carries the outer transforms and
		// needs only the new one. peek expects a matrix already on the stack.
		Matrix m = new Matrix(matrix);
		m.postConcat((Matrix) matrices.peek());
		pushMatrixInternal(m);
		int layer = canvas.save();
		canvas.concat(matrix);
		return layer;
	}

	@Override
	public void popMatrix(int layer) {
		// Restoring to the save count also undoes any later saves, and the recorded state is then
		// popped to match.
		canvas.restoreToCount(layer);
		popMatrixInternal();
	}

	@Override
	public int pushClipRect(RectF clip_rect, boolean do_intersect) {
		pushClipRectInternal(clip_rect, do_intersect);
		int layer = canvas.save();
		canvas.clipRect(clip_rect);
		return layer;
	}

	@Override
	public void popClipRect(int layer) {
		canvas.restoreToCount(layer);
		popClipRectInternal();
	}

	@Override
	public void drawPageBorders(int scrn_width, int scrn_height) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(is_theme_dark ? 0x40FFFFFF : 0x40000000);
		canvas.drawRect(0, 0, scrn_width, scrn_height, paint);
	}

	/** The crop or screenshot frame from (left, top) to (right, bottom); outside it the page is dimmed. */
	@Override
	public void drawCropStrokes(float left, float top, float right, float bottom, boolean vert_table_mode) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x40000000);
		// Four bands dim everything outside the frame: full-width strips above and below it, then
		// the left and right parts between top and bottom, so no area is dimmed twice.
		float w = canvas.getWidth(), h = canvas.getHeight();
		canvas.drawRect(0, 0, w, top, paint);
		canvas.drawRect(0, bottom, w, h, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, w, bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(slkt_stroke_width);
		paint.setColor(frame.ract.getResources().getColor(is_theme_dark ? R.color.crop_line_color_dark : R.color.crop_line_color_light));
		canvas.drawRect(left, top, right, bottom, paint);
	}

	@Override
	public boolean drawScrTileImage(ScrImage img, int cur_scrn_anchor_Y) {
		Bitmap b = img.getSurfaceData();
		if (b == null || b.isRecycled())
			return false;
		// Tiles are moved into screen space by subtracting the scroll anchor, e.g. a tile at ty
		// 1200 with an anchor of 1000 is drawn at y 200.
		canvas.drawBitmap(b, img.tx, img.ty - cur_scrn_anchor_Y, bitmap_paint);
		page_drawn = any_drawn_page = true;
		return true;
	}

	@Override
	public boolean drawScrFullImage(ScrImage img, int cur_scrn_anchor_Y) {
		Bitmap b = img.getSurfaceData();
		if (b == null || b.isRecycled())
			return false;
		// Full images are scaled into their screen rectangle, with the top and bottom edges
		// shifted by the anchor in the same way.
		rect.set(img.sl, img.st - cur_scrn_anchor_Y, img.sr, img.sb - cur_scrn_anchor_Y);
		canvas.drawBitmap(b, null, rect, bitmap_paint);
		page_drawn = any_drawn_page = true;
		return true;
	}

	/** The binding between the pages of an open book, over the rectangle (left, top, right, bottom). */
	@Override
	public void drawBookBinding(int left, int top, int right, int bottom) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(is_theme_dark ? 0x30FFFFFF : 0x30000000);
		canvas.drawRect(left, top, right, bottom, paint);
	}

	@Override
	public void drawStatusAndProgress(Bitmap bmap_statbar, int cur_scrn_anchor_Y, boolean do_statbar) {
		if (do_statbar && bmap_statbar != null && !bmap_statbar.isRecycled())
			canvas.drawBitmap(bmap_statbar, 0, cur_scrn_anchor_Y, bitmap_paint);
	}

	@Override
	public void drawRect(RectF r, int color) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawRect(r, paint);
	}

	@Override
	public void drawBusyImage(String text, int scrn_width, int scrn_height) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(frame.mmToPixels(4f));
		paint.setColor(is_theme_dark ? 0xC0FFFFFF : 0xC0000000);
		// The text is centred on the middle of the screen with its baseline at half the height;
		// alignment goes back to LEFT because the paint is shared.
		canvas.drawText(text, scrn_width / 2f, scrn_height / 2f, paint);
		paint.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	protected void drawSelectionRect(int color, boolean do_fill, float left, float top, float right, float bottom) {
		paint.setStyle(do_fill ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setStrokeWidth(slkt_stroke_width);
		paint.setColor(color);
		canvas.drawRect(left, top, right, bottom, paint);
	}

	/** The icon at (icon_x, icon_y) of the page; rects gets where it was drawn (left, top, right, bottom). */
	@Override
	protected void drawBookmarkIcon(BookmarkIcon icon, int icon_x, int icon_y, float[] rects) {
		// The icon is 5 mm square, rounded once to whole pixels so the drawn bounds and the
		// reported rect agree.
		int size = Math.round(frame.mmToPixels(5f));
		android.graphics.drawable.BitmapDrawable d = icon.makeDrawable(frame.getResources(), size, is_theme_dark ? 0xFFFFFFFF : 0xFF000000);
		if (d == null)
			return;
		d.setBounds(icon_x, icon_y, icon_x + size, icon_y + size);
		d.draw(canvas);
		if (rects != null && rects.length >= 4) {
			rects[0] = icon_x; rects[1] = icon_y; rects[2] = icon_x + size; rects[3] = icon_y + size;
		}
	}

	@Override
	public void drawStroke(ArrayList<TrackPoint> points, StrokeDrawParams params) {
		if (points == null || points.isEmpty())
			return;
		path.reset();
		path.moveTo(points.get(0).getX(), points.get(0).getY());
		for (int i = 1; i < points.size(); i++)
			path.lineTo(points.get(i).getX(), points.get(i).getY());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(params.getWidth());
		paint.setColor(params.getColor());
		// Erase strokes are dashed, with dash and gap each twice the stroke width, e.g. a width of
		// 3 gives 6 on and 6 off.
		if (params.getStrokeType() == StrokeType.Erase)
			paint.setPathEffect(new android.graphics.DashPathEffect(new float[]{params.getWidth() * 2, params.getWidth() * 2}, 0));
		canvas.drawPath(path, paint);
		// The dash and round cap are reset so later shapes drawn with the shared paint don't
		// inherit them.
		paint.setPathEffect(null);
		paint.setStrokeCap(Paint.Cap.BUTT);
	}
}
