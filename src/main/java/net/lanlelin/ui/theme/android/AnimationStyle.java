package net.lanlelin.ui.theme.android;

import com.cyvevo.books.R;

/**
 * How a dialog comes in and goes: show and hide are the fragment animations it is added with,
 * style_2 the window animation style it is shown with as a window.
 */
public enum AnimationStyle {
    APPEAR(R.anim.theme_fade_in, R.anim.theme_fade_out, R.style.AppearAnimationStyle),
    FROM_TOP(R.anim.theme_show_from_top, R.anim.theme_hide_into_top, R.style.TopToDownAnimationStyle),
    FROM_DOWN(R.anim.theme_show_from_bottom, R.anim.theme_hide_into_bottom, R.style.DownToTopAnimationStyle),
    FROM_LEFT(R.anim.theme_show_from_left, R.anim.theme_hide_into_left, R.style.LeftToRightAnimationStyle),
    FROM_RIGHT(R.anim.theme_show_from_right, R.anim.theme_hide_into_right, R.style.RightToLeftAnimationStyle);

    public final int show;
    public final int hide;
    public final int style_2;

    AnimationStyle(int show, int hide, int style_2) {
        this.show = show;
        this.hide = hide;
        this.style_2 = style_2;
    }
}
