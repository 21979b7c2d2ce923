package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library's SlidingMenu view (an in-house build of it that is not
 * served). It keeps only the members the app calls: the menu is a layer over the content that
 * shows, hides and toggles; its width is the screen less the behind offset. Touch modes, shadow
 * and fade are kept as values (no drag gestures).
 */
public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private View menu;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchmodeMarginThreshold;
    private int shadowWidth;
    private float fadeDegree;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.rightMargin = behindOffset;
        addView(view, lp);
    }

    public View getMenu() {
        return menu;
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        if (menu != null) {
            ((FrameLayout.LayoutParams) menu.getLayoutParams()).rightMargin = offset;
            menu.requestLayout();
        }
    }

    public int getBehindOffset() {
        return behindOffset;
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }

    public void showMenu() {
        if (isEnabled()) {
            setVisibility(VISIBLE);
        }
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setTouchmodeMarginThreshold(int threshold) {
        touchmodeMarginThreshold = threshold;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = (int) getResources().getDimension(resId);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }
}
