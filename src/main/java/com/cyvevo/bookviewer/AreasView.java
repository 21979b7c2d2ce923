/*
 * Shows a collection of Area regions on a 12 by 12 cell grid scaled to the view, and lets touch
 * gestures select, create, delete and resize them and assign command names to their fields. A
 * touch down anchors a cell through setConfigPos and selects the area under it. Releasing quickly,
 * or holding for one second, opens the context menu, whose items come back through onMenuItemClick
 * to onMenuCommand. Dragging past a 10 pixel slop with an area selected grows or shrinks it at the
 * edge segment under the anchor: the getConfigRect helpers find that segment and the tryExpand
 * helpers add free cells. The selection lives in the hosting ScrAreasSettingsActivity, so every
 * read and write of it goes through getSettingsActivity, and onDraw repaints from the areas
 * collection and that selection.
 */
package com.cyvevo.bookviewer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.cyvevo.bookviewer.ReaderAreas.Area;

import java.util.Collection;

/**
 * Built only with the hosting ScrAreasSettingsActivity, whose context getSettingsActivity casts
 * back.
 */
@SuppressLint("ViewConstructor")
public class AreasView extends View implements MenuItem.OnMenuItemClickListener {
    /**
     * Cells per side of the grid; touch coordinates map to cells as GRID * x / width, so on a 600
     * pixel wide view x = 275 gives 5.5, truncated to column 5.
     */
    private final int GRID = 12;

    private final Path         path_boundary = new Path();
    /**
     * Scales grid units to pixels in onDraw, so regions stored in cell coordinates can be drawn as
     * paths.
     */
    private final Matrix       matrix_scale  = new Matrix();
    private final Paint        paint_fill    = new Paint();
    private final Paint        paint_stroke  = new Paint();
    /**
     * Raw collection of Area objects, the same object as the areas of the Plain given to setPlain,
     * so adding and removing here changes the collection that Plain holds; null when no plain is
     * set.
     */
    Collection areas;
    /**
     * Set when a drag actually changed the selected region; on release it makes the view drop the
     * selection.
     */
    private boolean  config_area_is_dirty;
    /**
     * Pixel position of the current anchor, used for the 10 pixel slop check before a drag begins.
     */
    private float    config_x;
    private float    config_y;
    /**
     * Grid cell of the anchor: where a new area is added, which edge segments are picked, and the
     * origin that drag deltas are measured from.
     */
    private int      config_col;
    private int      config_row;
    /**
     * Shared by touch handling and the delayed long-press runnable; once it is true, neither the
     * timer nor the release opens the menu again for this touch.
     */
    private boolean  long_click_canceled;

    public AreasView(ScrAreasSettingsActivity activity) {
        super(activity);
        // Keeps the framework's own long-press handling off; onTouchEvent times long presses
        // itself with a one second delayed runnable.
        setLongClickable(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public ScrAreasSettingsActivity getSettingsActivity() {
        return (ScrAreasSettingsActivity) getContext();
    }

    public Area getSelectedArea() {
        return getSettingsActivity().getSelectedArea();
    }

    public void setPlain(ReaderAreas.Plain plain) {
        if (plain == null)
            areas = null;
        else
            areas = plain.areas;
        // Any previous selection belonged to the old collection, so it is cleared; postInvalidate
        // may be called from outside the UI thread.
        getSettingsActivity().setSelectedArea(null);
        postInvalidate();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return onMenuCommand(item.getItemId());
    }

    public boolean canAddNew() {
        // Adding needs no current selection and an anchor cell that no existing area covers, so a
        // new area never overlaps another at creation.
        if (getSelectedArea() == null && areas != null) {
            for (Area area : (Collection<Area>) areas) {
                if (area.region.contains(config_col, config_row))
                    return false;
            }
            return true;
        }
        return false;
    }

    public boolean canDelete() {
        return getSelectedArea() != null;
    }

    /**
     * Clears the selection before dispatching, so after most commands nothing stays selected; only
     * add and set_cmd select an area again. Returns true only for done, a successful add or a
     * successful delete.
     */
    public boolean onMenuCommand(final int id) {
        final Area selected = getSelectedArea();
        getSettingsActivity().setSelectedArea(null);
        if (id == R.id.cmd_area_done) {
            return true;
        } else if (id == R.id.cmd_area_add) {
            if (areas == null || selected != null)
                return false;
            // A new area starts as the single anchor cell, for example anchor (3,5) gives
            // Rect(3,5,4,6), and becomes the selection so it can be dragged larger at once.
            Area area = new Area();
            area.addRect(new Rect(config_col, config_row, config_col + 1, config_row + 1));
            areas.add(area);
            getSettingsActivity().setSelectedArea(area);
            invalidate();
            return true;
        } else if (id == R.id.cmd_area_del) {
            if (areas == null || selected == null)
                return false;
            areas.remove(selected);
            invalidate();
            return true;
        } else if (id == R.id.cmd_area_set_cmd) {
            // Restores the selection captured above and returns false, so the menu item is
            // reported as not consumed.
            getSettingsActivity().setSelectedArea(selected);
            invalidate();
            return false;
        } else if (selected != null) {
            ReaderActivity.runCommandAssigner(getContext(),
                    id == R.id.cmd_area_set_tap ? selected.tap :
                    id == R.id.cmd_area_set_ltr ? selected.ltr :
                    id == R.id.cmd_area_set_rtl ? selected.rtl :
                    id == R.id.cmd_area_set_ttb ? selected.ttb :
                    id == R.id.cmd_area_set_btt ? selected.btt :
                    id == R.id.cmd_area_set_dbl ? selected.dbl :
                    id == R.id.cmd_area_set_vdr ? selected.vdr :
                    id == R.id.cmd_area_set_hdr ? selected.hdr :
                    null,
                    new ReaderActivity.OnCommandAssign() {
                        @Override
                        public void onAssign(Cmd cmd) {
                            String cmd_name = cmd == null ? null : cmd.name();
                            if (id == R.id.cmd_area_set_tap)
                                selected.tap = cmd_name;
                            else if (id == R.id.cmd_area_set_ltr)
                                selected.ltr = cmd_name;
                            else if (id == R.id.cmd_area_set_rtl)
                                selected.rtl = cmd_name;
                            else if (id == R.id.cmd_area_set_ttb)
                                selected.ttb = cmd_name;
                            else if (id == R.id.cmd_area_set_btt)
                                selected.btt = cmd_name;
                            else if (id == R.id.cmd_area_set_dbl)
                                selected.dbl = cmd_name;
                            else if (id == R.id.cmd_area_set_vdr)
                                selected.vdr = cmd_name;
                            else if (id == R.id.cmd_area_set_hdr)
                                selected.hdr = cmd_name;
                        }
                    });
        }
        invalidate();
        return false;
    }

    /**
     * True when no area other than the selected one covers the cell, so the selected area may grow
     * into it.
     */
    boolean isCellFree(int col, int row) {
        Area selected = getSelectedArea();
        for (Area area : (Collection<Area>) areas) {
            if (area != selected && area.region.contains(col, row))
                return false;
        }
        return true;
    }

    /**
     * True when the cell lies in the selected area and its neighbour at offset (dcol, drow) does
     * not, meaning the cell sits on that side's edge; false with no selection.
     */
    private boolean isConfigBorder(int col, int row, int dcol, int drow) {
        Area selected = getSelectedArea();
        if (selected == null)
            return false;
        if (!selected.region.contains(col, row))
            return false;
        return !selected.region.contains(col + dcol, row + drow);
    }

    /**
     * Finds the run of cells in the anchor column that all lie on the selected area's left (dcol
     * -1) or right (dcol 1) edge, growing up and down from the anchor row until a cell is off that
     * edge. For an area over columns 2 to 4 and rows 3 to 6, anchor (2,4) and dcol -1, the result
     * is Rect(2,3,3,7). Returns null when the anchor itself is not on that edge.
     */
    private Rect getConfigRectVert(int dcol) {
        int r;
        if (!isConfigBorder(config_col, config_row, dcol, 0))
            return null;
        Rect rect = new Rect(config_col, config_row, config_col + 1, config_row + 1);
        for (r = config_row + 1; r < GRID; ++r) {
            if (!isConfigBorder(config_col, r, dcol, 0))
                break;
            rect.bottom = r + 1;
        }
        for (r = config_row - 1; r >= 0; --r) {
            if (!isConfigBorder(config_col, r, dcol, 0))
                break;
            rect.top = r;
        }
        return rect;
    }

    /**
     * Same search along the anchor row for the top (drow -1) or bottom (drow 1) edge, widening
     * left and right from the anchor column.
     */
    private Rect getConfigRectHorz(int drow) {
        if (!isConfigBorder(config_col, config_row, 0, drow))
            return null;
        Rect rect = new Rect(config_col, config_row, config_col + 1, config_row + 1);
        for (int c = config_col + 1; c < GRID; ++c) {
            if (!isConfigBorder(c, config_row, 0, drow))
                break;
            rect.right = c + 1;
        }
        for (int c = config_col - 1; c >= 0; --c) {
            if (!isConfigBorder(c, config_row, 0, drow))
                break;
            rect.left = c;
        }
        return rect;
    }

    private Rect getConfigRectLeft() {
        return getConfigRectVert(-1);
    }

    private Rect getConfigRectRight() {
        return getConfigRectVert(1);
    }

    private Rect getConfigRectTop() {
        return getConfigRectHorz(-1);
    }

    private Rect getConfigRectBottom() {
        return getConfigRectHorz(1);
    }

    /**
     * Re-anchors at the event position and selects the first area containing that cell, or none.
     * Runs on touch down and after every applied resize, so drag deltas are always relative to the
     * last applied change.
     */
    private void setConfigPos(MotionEvent event) {
        config_x = event.getX();
        config_y = event.getY();
        config_col = (int) (GRID * config_x / getWidth());
        config_row = (int) (GRID * config_y / getHeight());

        Area new_selected = null;
        if (areas != null) {
            for (Area area0 : (Collection<Area>) areas) {
                if (area0.region.contains(config_col, config_row)) {
                    new_selected = area0;
                    break;
                }
            }
        }
        getSettingsActivity().setSelectedArea(new_selected);
        config_area_is_dirty = false;
    }

    /**
     * Adds up to |dx| columns beside the anchor, one column per step, stopping at the first column
     * whose anchor-row cell belongs to another area. In each column only the rows of the edge
     * segment rect are tried, outward from the anchor row in both directions, each direction
     * stopping at the first occupied cell. Example: left segment rows 3 to 6, anchor column 2 and
     * dx -2 add the free cells of rows 3 to 6 in columns 1 and 0.
     */
    private void tryExpandHorizontal(Region region, Rect rect, int dx) {
        // walk step by step along expanding direction
        for (int done = 0, step = dx > 0 ? 1 : -1; done != dx; ) {
            done += step;
            if (!isCellFree(config_col + done, config_row))
                break;

            // add free cells of the column from the current row downwards
            for (int r = config_row; r < rect.bottom && isCellFree(config_col + done, r); ++r)
                region.op(config_col + done, r, config_col + done + 1, r + 1, Region.Op.UNION);

            // and from the row above upwards
            for (int r = config_row - 1; r >= rect.top && isCellFree(config_col + done, r); --r)
                region.op(config_col + done, r, config_col + done + 1, r + 1, Region.Op.UNION);
        }
    }

    /**
     * Row-wise counterpart of tryExpandHorizontal: adds up to |dy| rows above or below the anchor,
     * limited to the columns of the edge segment rect and to free cells.
     */
    private void tryExpandVertical(Region region, Rect rect, int dy) {
        for (int done = 0, step = dy > 0 ? 1 : -1; done != dy; ) {
            done += step;
            if (!isCellFree(config_col, config_row + done))
                break;

            // add free cells of the row from the current column to the right
            for (int c = config_col; c < rect.right && isCellFree(c, config_row + done); ++c)
                region.op(c, config_row + done, c + 1, config_row + done + 1, Region.Op.UNION);

            // and from the column before to the left
            for (int c = config_col - 1; c >= rect.left && isCellFree(c, config_row + done); --c)
                region.op(c, config_row + done, c + 1, config_row + done + 1, Region.Op.UNION);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lets the base View do its own handling; its result is ignored, and this method returns
        // true on every path.
        super.onTouchEvent(event);
        // Cell under the current pointer, which may fall outside 0 to GRID-1 when the finger
        // leaves the view; such values give no delta below.
        int col = (int) (GRID * event.getX() / getWidth());
        int row = (int) (GRID * event.getY() / getHeight());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setConfigPos(event);
            long_click_canceled = false;
            // Opens the menu after one second unless the finger moved or lifted first; the flag is
            // set afterwards so a later release does not open it a second time.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!long_click_canceled) {
                        showContextMenu();
                    }
                    long_click_canceled = true;
                }
            }, 1000);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release before the timer fires and without moving counts as a tap and opens the
            // menu at once, and the flag keeps the pending timer from opening it again.
            if (!long_click_canceled) {
                long_click_canceled = true;
                showContextMenu();
            } else if (getSelectedArea() != null && config_area_is_dirty) {
                getSettingsActivity().setSelectedArea(null);
                config_area_is_dirty = false;
            }
            long_click_canceled = true;
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            long_click_canceled = true;
            getSettingsActivity().setSelectedArea(null);
            config_area_is_dirty = false;
        }
        // Dragging only acts on a selected area; with nothing selected, a move just repaints.
        if (event.getAction() == MotionEvent.ACTION_MOVE && getSelectedArea() != null) {
            // Movement within 10 pixels of the anchor keeps the long-press pending and changes
            // nothing; beyond that it becomes a drag and the menu is cancelled.
            if (!long_click_canceled) {
                float dx = Math.abs(event.getX() - config_x);
                float dy = Math.abs(event.getY() - config_y);
                if (dx > 10 || dy > 10) {
                    long_click_canceled = true;
                }
                else
                    return true;
            }

            // Delta in cells from the anchor, counted as zero on an axis where the pointer is
            // outside the grid, so a drag never asks to grow past the grid edge.
            int dx = col >= 0 && col < GRID ? col - config_col : 0;
            int dy = row >= 0 && row < GRID ? row - config_row : 0;

            if (getSelectedArea() != null && (dx != 0 || dy != 0)) {
                // Edits a copy, so the stored region changes only when the result is non-empty and
                // differs.
                Region new_area = new Region(getSelectedArea().region);
                // resize horizontally at the vertical borders
                {
                    // When the anchor lies on both the left and right edges, as in a
                    // one-column-wide part, the drag can only grow that way. With just one of
                    // them, moving outward grows and moving inward removes the whole edge segment.
                    Rect rect_left = getConfigRectLeft();
                    Rect rect_right = getConfigRectRight();
                    if (rect_left != null && rect_right != null) {
                        if (dx < 0)
                            tryExpandHorizontal(new_area, rect_left, dx);
                        if (dx > 0)
                            tryExpandHorizontal(new_area, rect_right, dx);
                    }
                    else if (rect_left != null) {
                        if (dx < 0)
                            tryExpandHorizontal(new_area, rect_left, dx);
                        if (dx > 0)
                            new_area.op(rect_left, Region.Op.DIFFERENCE);
                    }
                    else if (rect_right != null) {
                        if (dx > 0)
                            tryExpandHorizontal(new_area, rect_right, dx);
                        if (dx < 0)
                            new_area.op(rect_right, Region.Op.DIFFERENCE);
                    }
                }
                // resize vertically at the horizontal borders
                {
                    // Same rules for the top and bottom edges, driven by the row delta.
                    Rect rect_top = getConfigRectTop();
                    Rect rect_bottom = getConfigRectBottom();
                    if (rect_top != null && rect_bottom != null) {
                        if (dy < 0)
                            tryExpandVertical(new_area, rect_top, dy);
                        if (dy > 0)
                            tryExpandVertical(new_area, rect_bottom, dy);
                    }
                    else if (rect_top != null) {
                        if (dy < 0)
                            tryExpandVertical(new_area, rect_top, dy);
                        if (dy > 0)
                            new_area.op(rect_top, Region.Op.DIFFERENCE);
                    }
                    else if (rect_bottom != null) {
                        if (dy > 0)
                            tryExpandVertical(new_area, rect_bottom, dy);
                        if (dy < 0)
                            new_area.op(rect_bottom, Region.Op.DIFFERENCE);
                    }
                }

                // An empty result is never stored; after a change the anchor moves to the
                // pointer's cell, which may select a different area or none.
                if (!new_area.isEmpty() && !getSelectedArea().region.equals(new_area)) {
                    getSelectedArea().region.set(new_area);
                    config_area_is_dirty = true;
                    setConfigPos(event);
                }
            }
        }
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int widthi = getWidth();
        int heighti = getHeight();
        float width = widthi;
        float height = heighti;

        float pitchw = width / GRID;
        float pitchh = height / GRID;

        // Region coordinates are cells, so the matrix maps them to pixels; on a 1200 by 1800 view
        // a cell is 100 by 150 pixels and cell (2,3) starts at (200,450).
        matrix_scale.setScale(pitchw, pitchh);
        canvas.drawRGB(100, 100, 100);

        paint_fill.setStyle(Paint.Style.FILL);
        paint_fill.setColor(0xffffffff);

        paint_stroke.setStyle(Paint.Style.STROKE);
        paint_stroke.setStrokeWidth(5);
        paint_stroke.setColor(0xff000000);

        Area selected = getSelectedArea();
        if (areas != null) {
            // Unselected areas are filled white with a black outline first, so the selected one,
            // drawn afterwards, lies on top.
            for (Area area : (Collection<Area>) areas) {
                if (area == selected)
                    continue;

                path_boundary.reset();
                area.region.getBoundaryPath(path_boundary);
                path_boundary.transform(matrix_scale);

                canvas.drawPath(path_boundary, paint_fill);
                canvas.drawPath(path_boundary, paint_stroke);
            }
        }

        if (selected != null) {
            paint_fill.setColor(0xffff00ff);
            path_boundary.reset();
            selected.region.getBoundaryPath(path_boundary);
            path_boundary.transform(matrix_scale);

            canvas.drawPath(path_boundary, paint_fill);
            paint_fill.setColor(0xff00ffff);
            // Each edge segment found at the anchor is drawn as a one-cell-thick cyan strip on its
            // side of the area, showing which edges a drag would move.
            Rect rect_left = getConfigRectLeft();
            if (rect_left != null) {
                canvas.drawRect(pitchw * (rect_left.left), pitchh * (rect_left.top),
                        pitchw * (rect_left.left + 1), pitchh * (rect_left.bottom),
                        paint_fill);
            }
            Rect rect_right = getConfigRectRight();
            if (rect_right != null) {
                canvas.drawRect(pitchw * (rect_right.right - 1), pitchh * (rect_right.top),
                        pitchw * (rect_right.right), pitchh * (rect_right.bottom),
                        paint_fill);
            }
            Rect rect_top = getConfigRectTop();
            if (rect_top != null) {
                canvas.drawRect(pitchw * (rect_top.left), pitchh * (rect_top.top),
                        pitchw * (rect_top.right), pitchh * (rect_top.top + 1),
                        paint_fill);
            }
            Rect rect_bottom = getConfigRectBottom();
            if (rect_bottom != null) {
                canvas.drawRect(pitchw * (rect_bottom.left), pitchh * (rect_bottom.bottom - 1),
                        pitchw * (rect_bottom.right), pitchh * (rect_bottom.bottom),
                        paint_fill);
            }
            // path_boundary still holds the selected outline here, so it is stroked over the
            // strips.
            canvas.drawPath(path_boundary, paint_stroke);
        }
        else if (canAddNew()) {
            canvas.drawRect(pitchw * config_col, pitchh * config_row, pitchw * (config_col + 1), pitchh * (config_row + 1), paint_stroke);
        }
        // Zero width gives hairline grid lines; the width is set back to 5 at the start of each
        // draw.
        paint_stroke.setStrokeWidth(0);
        for (float x = pitchw; x < width; x += pitchw) {
            canvas.drawLine(x, 0, x, height, paint_stroke);
        }
        for (float y = pitchh; y < height; y += pitchh) {
            canvas.drawLine(0, y, width, y, paint_stroke);
        }
    }
}
