package com.cyvevo.bookshelf.ui.util;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps screen content clear of the system bars when the window draws behind them: the insets of
 * the status, navigation and cutout areas become padding of the view.
 */
public final class EdgeToEdgeUtils {

    private static final int BARS = WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout();

    private EdgeToEdgeUtils() {
    }

    /** The activity's content gets the bars' insets on every side. */
    public static void configureForActivity(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            applyPadding(content, true, true);
        }
    }

    /** Undoes {@link #configureForActivity}: the content draws under the bars again. */
    public static void clearForActivity(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            ViewCompat.setOnApplyWindowInsetsListener(content, null);
            content.setPadding(0, 0, 0, 0);
        }
    }

    /** A side panel or bar: the insets of the bars around it on every side. */
    public static void configureView(View view) {
        applyPadding(view, true, true);
    }

    /** A toolbar only moves below the status bar. */
    public static void configureToolbar(View toolbar) {
        applyPadding(toolbar, true, false);
    }

    private static void applyPadding(View view, boolean top, boolean others) {
        final int left = view.getPaddingLeft(), right = view.getPaddingRight();
        final int topPad = view.getPaddingTop(), bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(BARS);
            v.setPadding(left + (others ? bars.left : 0), topPad + (top ? bars.top : 0),
                    right + (others ? bars.right : 0), bottom + (others ? bars.bottom : 0));
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }
}
