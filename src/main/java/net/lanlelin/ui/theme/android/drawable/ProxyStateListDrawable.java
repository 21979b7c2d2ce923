package net.lanlelin.ui.theme.android.drawable;

import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

/**
 * State list built from a theme StateListInfo. scale_type is the scale type its images want:
 * FIT_CENTER when a state holds a vector icon, otherwise null (the view keeps its own).
 */
public class ProxyStateListDrawable extends StateListDrawable {
    public ImageView.ScaleType scale_type;
}
