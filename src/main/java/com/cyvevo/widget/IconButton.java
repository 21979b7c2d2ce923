/*
 * An ImageView button whose image can come from a named theme icon, and which keeps an activated
 * state even on releases before Honeycomb. The constructor resolves the icon name and its state
 * list through ProxyResources, then makes a bitmap's gravity and the scale type agree.
 * setActivated and isViewActivated use the framework flag where it exists and otherwise keep their
 * own flag, pushing STATE_ACTIVATED into the image's drawable state.
 */
package com.cyvevo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;

import com.cyvevo.bookviewer.R;

import net.lanlelin.ui.theme.android.ProxyResources;

public class IconButton extends ImageView {
	
    /**
     * Read by isViewActivated only below Honeycomb; above it, it just mirrors the framework flag.
     */
    private boolean activated;
    /**
     * State names sent with every icon lookup, from buttonIconState; null when absent.
     */
    private String[] iconState;
    /**
     * App attribute merged into the image's state below Honeycomb; the empty array clears it.
     */
    private static final int[] STATE_ACTIVATED = {R.attr.state_activated};
    private static final int[] STATE_NOT_ACTIVATED = {};
	
	public IconButton(Context context) {
		super(context);
	}

	public IconButton(Context context, AttributeSet attrs) {
		// Styles default to the theme's iconButtonStyle.
		this(context, attrs, R.attr.iconButtonStyle);
	}

	public IconButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconButton, defStyle, 0);
        String icon = a.getString(R.styleable.IconButton_buttonIcon);
        String icon_state[] = null;
        TypedValue tv = a.peekValue(R.styleable.IconButton_buttonIconState);
        // E.g. the string "a,b" gives {"a","b"}, while a reference reads that string array
        // resource.
        if (tv != null) {
            // either a comma separated string or a string array resource
            if (tv.type == TypedValue.TYPE_STRING)
                icon_state = tv.string.toString().split(",");
            else  {
                int id = a.getResourceId(R.styleable.IconButton_buttonIconState, 0);
                icon_state = context.getResources().getStringArray(id);
            }
        }
        a.recycle();
        iconState = icon_state;
		if (icon != null && icon.length() > 0) {
			Resources res = context.getResources();
			// Only ProxyResources resolves icons by name; with ordinary Resources buttonIcon is
			// ignored, and a null lookup keeps any image already set.
			if (res instanceof ProxyResources) {
	            Drawable d = ((ProxyResources) res).getDrawable(icon, icon_state);
	            if (d != null)
	                setImageDrawable(d);
			}
		}
		setFocusable(true);
        Drawable d = getDrawable();
        // A bitmap with CENTER gravity forces scale type CENTER; a CENTER scale type gets the
        // bitmap centred, after mutate so the change does not reach drawables sharing its constant
        // state.
        if (d instanceof BitmapDrawable)
        {
            BitmapDrawable bd = (BitmapDrawable) d;
            if (bd.getGravity() == Gravity.CENTER)
                setScaleType(ImageView.ScaleType.CENTER);
            else if (getScaleType() == ImageView.ScaleType.CENTER) {
                bd = (BitmapDrawable) bd.mutate();
                bd.setGravity(Gravity.CENTER);
            }
        }
	}
	
	
	/** Shows the theme's icon of that name (with the button's icon states); unknown names keep the current one. */
	public void setIconName(String icon) {
		Resources res = getContext().getResources();
		// With ordinary Resources this does nothing.
		if (res instanceof ProxyResources) {
			Drawable d = ((ProxyResources) res).getDrawable(icon, iconState);
			if (d != null)
				setImageDrawable(d);
		}
	}

	@SuppressLint("NewApi")
	public void setViewActivated(boolean activated) {
		// Old and new releases go through the same path in setActivated.
		setActivated(activated);
	}

	@Override
	@SuppressLint("NewApi")
	public void setActivated(boolean b) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			activated = b;
			super.setActivated(b);
		}
		else if (activated != b) {
			activated = b;
			setImageState(b ? STATE_ACTIVATED : STATE_NOT_ACTIVATED, true);
			this.invalidate();
			refreshDrawableState();
		}
	}
	
	@SuppressLint("NewApi")
	public boolean isViewActivated() {
		// Reads the framework flag when it exists, otherwise the field kept by setActivated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return super.isActivated();
		else
			return activated;
	}
}
