package com.cyvevo.bookviewer.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/** A row of the table of contents: its text indented by depth, after the open/closed marker of a branch. */
public class TOCItemView extends TextView {
    private final float indent, marker;

    public TOCItemView(Context context) {
        super(context);
        indent = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        marker = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
    }

    /** Shows the entry at its depth (1 for the top level); a branch gets its marker, open or closed. */
    public void setItem(String text, int depth, boolean branch, boolean open) {
        setPadding((int) getTextLeft(depth, false), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        setText((branch ? (open ? "\u25BE " : "\u25B8 ") : "") + text);
    }

    /** Where the text of an entry at depth begins; with_marker adds the width of the branch marker. */
    public float getTextLeft(int depth, boolean with_marker) {
        return Math.max(0, depth - 1) * indent + (with_marker ? marker : 0);
    }
}
