/*
 * Builds a vertical, horizontally centred column with an icon above a centred label, both taken
 * from the resource ids of the given SettingViewObject, padded equally on every side. The image
 * and text views are public so a list adapter can bind them to another object after the view is
 * made.
 */
package com.cyvevo.bookviewer.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvevo.bookviewer.R;

/** A main-menu button: the icon over the label of its SettingViewObject. */
public class SettingView extends LinearLayout {
    public final ImageView image;
    public final TextView text;
    private final SettingViewObject settingObject;

    public SettingView(Context context, SettingViewObject settingObject, View.OnClickListener listener) {
        super(context);
        this.settingObject = settingObject;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 8 dp turned into pixels for the display's density, for example 16 px at a density of 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        image = new ImageView(context);
        image.setImageResource(settingObject.getIconRes());
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(settingObject.getTextRes());
        text.setTextColor(getResources().getColor(R.color.text_color_dark_light));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setListener(listener);
    }

    public SettingViewObject getSettingObject() { return settingObject; }

    /**
     * Clickability follows the listener: passing null also sets the view not clickable, so a row
     * made without a listener takes no clicks.
     */
    public void setListener(View.OnClickListener listener) {
        setOnClickListener(listener);
        setClickable(listener != null);
    }
}
