/*
 * Arranges its children around a disk split into angular sectors, and paints each sector's fill,
 * rim and dividing lines. onMeasure counts the disk children (every Seeker, plus every other
 * visible child whose gravity is not exactly CENTER) and picks one angle per ordinary item and one
 * share per Seeker. onLayout then walks the children from the start angle, places ordinary
 * children on the bisector of their sector, hands each Seeker its sector, and stores each sweep in
 * the child's LayoutParams.angle. onDraw replays those stored sweeps in the same child order, so
 * it relies on a layout pass having run first; centred non-Seeker children sit in the middle and
 * own no sector.
 */
package com.cyvevo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvevo.bookviewer.R;
import net.lanlelin.ui.theme.android.view.Seeker;

public class DiskLayout extends FrameLayout {
	/**
	 * Single-precision pi, used to turn degrees into radians before FloatMath.cos and sin.
	 */
	private final static float PI = 3.1415926536f;
	
	/**
	 * Added to start_angle wherever the first sector's position is computed, in both onLayout and
	 * onDraw.
	 */
	private float rotate_angle;
	private float start_angle;
	private int cell_count;
	/**
	 * Degrees per ordinary item; when positive it overrides cell_count in onMeasure.
	 */
	private float step_angle;
	
	/**
	 * Rim stroke width in pixels; onLayout insets border_oval by half of it so the stroke stays
	 * inside the disk.
	 */
	private float border_width;
	private Drawable separator;
	/**
	 * Thickness of the separator's bounds in onDraw: its intrinsic height, or 0 when it reports
	 * none.
	 */
	private int separator_size;
    private ColorStateList sector_colors;
    private ColorStateList border_colors;
	
    /**
     * Results of measure and layout kept for later passes: item angle, angle per Seeker, and the
     * disk diameter (the view's shorter side).
     */
    private float measured_item_angle;
    private float measured_seeker_angle;
    private int measured_diameter;

    private final RectF sector_oval = new RectF();
    private final RectF border_oval = new RectF();
    private final Paint sector_paint = new Paint();
    private final Paint border_paint = new Paint();

	/**
	 * Kept because onMeasure sizes the view from these two values alone.
	 */
	private int min_width;
	private int min_height;
	
	public DiskLayout(Context context) {
		this(context, null);
	}

	public DiskLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DiskLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Default rim of 2dp in pixels, e.g. 4px at density 2.0.
		border_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
		border_paint.setStyle(Paint.Style.STROKE);
		border_paint.setStrokeWidth(border_width);
		border_paint.setAntiAlias(true);
		setAlwaysDrawnWithCacheEnabled(false);
		// Attributes left unset by the XML and the theme fall back to the R.style.DiskLayout
		// style.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DiskLayout, defStyle, R.style.DiskLayout);
		start_angle = a.getFloat(R.styleable.DiskLayout_diskStartAngle, 0);
		cell_count = a.getInt(R.styleable.DiskLayout_diskItemCount, 0);
		step_angle = a.getFloat(R.styleable.DiskLayout_diskStepAngle, 0);
		// Resets the step to an even split when the items would pass a full turn or no step is
		// given, e.g. 4 items at 100° give 90 and 6 items with no step give 60; the split is
		// integer division, so 7 items give 51. A count of 0 fails both tests, so the division is
		// never reached with it.
		if (cell_count * step_angle > 360 || (cell_count > 0 && step_angle <= 0))
			step_angle = 360 / cell_count;
		setMinimumWidth(a.getDimensionPixelSize(R.styleable.DiskLayout_android_minWidth, 200));
		setMinimumHeight(a.getDimensionPixelSize(R.styleable.DiskLayout_android_minHeight, 200));
		setSeparatorDrawable(a.getDrawable(R.styleable.DiskLayout_diskColorDivider));
		setSectorColors(a.getColorStateList(R.styleable.DiskLayout_diskColorSector));
		setBorderColors(a.getColorStateList(R.styleable.DiskLayout_diskColorBorder));
		a.recycle();
		// ViewGroups skip onDraw unless this is cleared, and the sectors are painted in onDraw.
		setWillNotDraw(false);
	}
	
	public Drawable getSeparatorDrawable() {
		return separator;
	}
	
	public void setSeparatorDrawable(Drawable drawable) {
		// The old drawable stops invalidating this view, while the new one gets this view as its
		// callback so its own invalidations redraw the disk.
		if (separator != null && drawable != separator)
			separator.setCallback(null);
		if (drawable != null)
			drawable.setCallback(this);
		separator = drawable;
        if (separator != null && separator.getIntrinsicHeight() > 0)
            separator_size = separator.getIntrinsicHeight();
        else 
            separator_size = 0;
        // With a separator set, this layout's drawable state also takes in its children's states.
        setAddStatesFromChildren(drawable != null);
		postInvalidate();
	}

    /**
     * Fill colours are picked per child state in onDraw; null turns fills off.
     */
    public void setSectorColors(ColorStateList colors)
    {
        sector_colors = colors;
        postInvalidate();
    }
    
    /**
     * Rim colours are picked per child state in onDraw; null turns rims off.
     */
    public void setBorderColors(ColorStateList colors)
    {
        border_colors = colors;
        postInvalidate();
    }

	public void setBorderSize(float width)
	{
		border_width = width;
		border_paint.setStrokeWidth(width);
		// Layout is requested as well as a redraw because border_oval's inset is computed in
		// onLayout.
		requestLayout();
		postInvalidate();
	}
	
	public void setStartAngle(int start)
	{
		start_angle = start;
		// Child positions depend on the start angle as well as the painted sectors.
		requestLayout();
		postInvalidate();
	}

	public void setStepAngle(int step)
	{
		step_angle = step;
		// A positive step overrides the count-based split at the next measure.
		requestLayout();
		postInvalidate();
	}

	@Override
	public void setMinimumWidth(int minWidth) {
		// Recorded so onMeasure can size from it.
		min_width = minWidth;
		super.setMinimumWidth(minWidth);
	}
	
	@Override
	public void setMinimumHeight(int minHeight) {
		min_height = minHeight;
		super.setMinimumHeight(minHeight);
	}
	
    @Override
    public void childDrawableStateChanged(View child) {
        super.childDrawableStateChanged(child);
        // Sector, rim and separator colours follow each child's drawable state, so a change there
        // needs a redraw.
        postInvalidate();
    }

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without params get this class's LayoutParams, which onMeasure and
		// onLayout cast to.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured as in FrameLayout; onLayout uses their measured sizes, while the
        // disk's own size set at the end ignores them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int fix_count = 0;
        int seek_count = 0;
        for (int i = 0; i < getChildCount(); i++) {
        	View child = getChildAt(i);
        	if (child.getVisibility() != GONE) {
        		LayoutParams lp = (LayoutParams) child.getLayoutParams();
	        	// A Seeker counts whatever its gravity; any other child counts as a fixed item
	        	// unless its gravity is exactly CENTER.
	        	if ((lp.gravity == Gravity.CENTER))
	        	{
	        		if (child instanceof Seeker)
	        			seek_count++;
	        	}
	            else if (child instanceof Seeker) {
	            	seek_count++;
	            }
	            else
	            	fix_count++;
        	}
        }
		// With step 60, 3 fixed items and 1 Seeker, the Seeker gets 360 - 180 = 180; if the fixed
		// items already pass 360 the share is negative and onLayout skips those Seekers.
		if (step_angle > 0)
		{
			measured_item_angle = step_angle;
			if (seek_count == 0)
				measured_seeker_angle = 0;
			else
				measured_seeker_angle = (360 - fix_count * measured_item_angle) / seek_count;
		}
		else if (cell_count > 0 && (fix_count + seek_count) <= cell_count)
		{
			// With 8 cells, 2 fixed items and 1 Seeker: 45 per item and 360 - 90 = 270 for the
			// Seeker.
			measured_item_angle = 360 / cell_count;
			if (seek_count == 0)
				measured_seeker_angle = 0;
			else
				measured_seeker_angle = (360 - fix_count * measured_item_angle) / seek_count;
		}
		else if (fix_count+seek_count > 0)
		{
			// each seeker takes two cells
			int cell_count = fix_count + 2 * seek_count;
			// E.g. 2 fixed items and 1 Seeker make 4 cells: 90 per item, 180 for the Seeker; with
			// no disk children no branch runs and the earlier angles stay.
			measured_item_angle = 360 / cell_count;
			measured_seeker_angle = measured_item_angle * 2;
		}
		// resolveSize returns the minimum when unconstrained, caps it under AT_MOST, and takes the
		// given size under EXACTLY.
		setMeasuredDimension(resolveSize(min_width, widthMeasureSpec), resolveSize(min_height, heightMeasureSpec));
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
    		int bottom) {
        // Centre in the view's own coordinates, shared by both ovals and the child placement.
        float x0 = (right - left) * 0.5f;
        float y0 = (bottom - top) * 0.5f;
        // The shorter side is used, so on a non-square view the ovals fit inside it; they are
        // centred on the view, as the children and separators are.
        measured_diameter = Math.min((right - left), (bottom - top)); 
        sector_oval.set(x0 - measured_diameter * 0.5f, y0 - measured_diameter * 0.5f, x0 + measured_diameter * 0.5f, y0 + measured_diameter * 0.5f);
        border_oval.set(sector_oval);
        // Half the stroke on each side keeps the rim inside sector_oval, e.g. a 300px disk with a
        // 4px stroke gets a border oval from 2 to 298.
        border_oval.inset(border_width / 2, border_width / 2);
        
        // Angle still unclaimed; the last disk child takes all of it so the sectors close the
        // circle even when integer angles miss 360, e.g. seven items of 51 leave 54 for the last.
        float X = 360;
        float pos_angle = start_angle + rotate_angle;
        // Stays 0 when there is no disk child, so child 0 then gets the whole circle; a centred
        // child only gets laid out by that, with angle 0.
        int last_fill = 0;
        // the last child placed on the disk takes the remaining angle
        for (int i = 0; i < getChildCount(); i++) {
        	View child = getChildAt(i);
        	if (child.getVisibility() != GONE) {
        		LayoutParams lp = (LayoutParams) child.getLayoutParams();
        		if (child instanceof Seeker) {
        			last_fill = i;
        		}
        		else if (lp.gravity == Gravity.CENTER)
        			continue;
	            else
	            	last_fill = i;
        	}
        }
        for (int i = 0; i < getChildCount(); i++) {
        	View child = getChildAt(i);
        	if (child.getVisibility() != GONE) {
        		LayoutParams lp = (LayoutParams) child.getLayoutParams();
        		// Ordinary items take the item angle, the last disk child takes what is left of X,
        		// and other Seekers take their share.
        		float fix = measured_item_angle;
        		if (i == last_fill)
        			fix = X;
        		else if (child instanceof Seeker) {
        			fix = measured_seeker_angle;
        		}
        		// A non-positive angle skips the child entirely, centred children included, so it
        		// is neither laid out nor has its stored angle updated.
        		if (fix <= 0)
        			continue;
        		if (child instanceof Seeker) {
        			Seeker seeker = (Seeker) child;
        			// A Seeker spans the whole view and draws its own sector from the start, sweep
        			// and padding it is given; padding defaults to a quarter of the item angle,
        			// e.g. 15 for 60° items.
        			seeker.layout(0, 0, right - left, bottom - top);
        			seeker.setAngleSector(fix);
        			if (seeker.getAnglePadding() == 0)
        				seeker.setAnglePadding(measured_item_angle / 4);
        			seeker.setAngleStart(pos_angle);
        			pos_angle += fix;
        			X -= fix;
        			// Recorded for onDraw, which replays the sweeps.
        			lp.angle = fix;
        		}
        		else {
            		int w = child.getMeasuredWidth();
            		int h = child.getMeasuredHeight();
    	        	if (lp.gravity == Gravity.CENTER)
    	        	{
    	        		int x = (int) (x0 - w * 0.5f);
    	        		int y = (int) (y0 - h * 0.5f);
                		child.layout(x, y, x + w, y + h);
        				// Angle 0 makes onDraw give it no sector, and pos_angle does not advance
        				// for it.
        				lp.angle = 0;
    	        	}
    	        	else {
                		// With a 300px diameter, start 0 and sweep 90: bisector 45°, radius 300 /
                		// 3 = 100 (integer division), offset about (70.7, 70.7); screen y points
                		// down, so angles grow clockwise as in Canvas.drawArc and the child sits
                		// in its arc.
                		float x = measured_diameter / 3 * FloatMath.cos(((fix / 2) + pos_angle) * PI / 180);
                		float y = measured_diameter / 3 * FloatMath.sin(((fix / 2) + pos_angle) * PI / 180);
                    	// Subtracting half the child's size puts its centre, not its corner, on
                    	// that point.
                    	x = x0 + x - w * 0.5f;
                    	y = y0 + y - h * 0.5f;
                		child.layout((int) x, (int) y, (int) x + w, (int) y + h);
        				pos_angle += fix;
        				X -= fix;
        				lp.angle = fix;
    	        	}
        		}
        	}
        }
    }
    
    @Override
    public void draw(Canvas canvas) {
    	super.draw(canvas);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
		if (separator != null)
			separator.setBounds(0, 0, measured_diameter / 2, separator_size);
        canvas.save();
        // Starts from the same angle as onLayout and walks the children in the same order, so each
        // arc matches the sector laid out for it.
        float pos_angle = start_angle + rotate_angle;
        for (int i = 0; i < getChildCount(); i++) {
        	View child = getChildAt(i);
        	if (child.getVisibility() != GONE) {
        		LayoutParams lp = (LayoutParams) child.getLayoutParams();
        		// Same filter as layout: centred non-Seekers own no sector.
        		if (!(child instanceof Seeker) && lp.gravity == Gravity.CENTER)
        			continue;
        		float fix = lp.angle;
        		if (fix <= 0)
        			continue;
        		// Only IconButton sectors are filled, with a wedge to the centre; the colour
        		// follows the child's state, and a colour with a zero alpha byte (including the
        		// default 0) is skipped, e.g. 0x00ff0000 draws nothing.
        		if (child instanceof IconButton && sector_colors != null) {
    				int color = sector_colors.getColorForState(child.getDrawableState(), 0);
    				if ((color & 0xff000000) != 0) {
    					sector_paint.setColor(color);
    	            	canvas.drawArc(sector_oval, pos_angle, fix, true, sector_paint);
    				}
        		}
        		// Every disk child, Seekers included, gets a rim; useCenter false draws only the
        		// outer arc.
        		if (border_colors != null && border_width > 0) {
    				int color = border_colors.getColorForState(child.getDrawableState(), 0);
    				if ((color & 0xff000000) != 0) {
    					border_paint.setColor(color);
        	        	canvas.drawArc(border_oval, pos_angle, fix, false, border_paint);
    				}
        		}
        		if (separator != null) {
        			// The separator shows an IconButton's state; other children get the empty
        			// state, i.e. the drawable's default look.
        			if (child instanceof IconButton)
        				separator.setState(child.getDrawableState());
        			else
        				separator.setState(empty_state);

        			// First copy lies along the sector's start edge; rotated, its thickness
        			// extends toward larger angles, into the sector.
        			canvas.save();
					canvas.translate(getWidth() * 0.5f, getHeight() * 0.5f);
        			canvas.rotate(pos_angle);
        			separator.draw(canvas);
        			canvas.restore();
        			
        			// Flipping y reverses the sense of rotation, so rotating by -(pos_angle + fix)
        			// puts this copy on the end edge, e.g. at 90° for a 0 to 90 sector, with its
        			// thickness toward smaller angles, so both separators lie inside the sector.
        			canvas.save();
					canvas.translate(getWidth() * 0.5f, getHeight() * 0.5f);
        			canvas.scale(1.0f, -1.0f);
        			canvas.rotate(-(pos_angle + fix));
        			separator.draw(canvas);
        			canvas.restore();
        		}
        		pos_angle += fix;
        	}
        }
        canvas.restore();
    }

    @SuppressLint("NewApi")
	private boolean isChildActivated(View child) {
    	if (child instanceof IconButton)
    		return ((IconButton) child).isViewActivated();
    	else if (child instanceof Seeker)
    		return ((Seeker) child).isViewActivated();
    	else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    		return child.isActivated();
    	return false;
    }

    /**
     * No states at all, so a stateful separator shows its default.
     */
    private static final int [] empty_state = new int[0];
    
    public static class LayoutParams extends FrameLayout.LayoutParams {
    	/**
    	 * Sweep in degrees set by onLayout and read by onDraw; 0 for centred non-Seekers.
    	 */
    	public float angle;
    	
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }
        
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
        
        public LayoutParams(FrameLayout.LayoutParams source) {
            // Copies only width, height and gravity.
            super(source.width, source.height, source.gravity);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
    
	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
	    // Params of any other class are replaced through generateLayoutParams, so the casts in
	    // onMeasure and onLayout hold.
	    return p instanceof LayoutParams;
	}
	
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
	        ViewGroup.LayoutParams p) {
	    // FrameLayout params keep their gravity, which decides whether a child is centred or
	    // placed on the disk.
	    return p instanceof FrameLayout.LayoutParams
	            ? new LayoutParams((FrameLayout.LayoutParams) p)
	            : new LayoutParams(p);
	}
	
}
