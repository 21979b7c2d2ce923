package com.cyvevo.bookshelf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/** A row of path items (feeds) that scrolls sideways and keeps its last item in view. */
public class BreadcrumbsView extends HorizontalScrollView {

    private final LinearLayout container;

    public BreadcrumbsView(Context context) {
        this(context, null);
    }

    public BreadcrumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** The parent of the item views, to inflate them against. */
    public ViewGroup getContainerView() {
        return container;
    }

    public int getItemsCount() {
        return container.getChildCount();
    }

    public View getItemViewAt(int index) {
        return container.getChildAt(index);
    }

    public void addItemView(View view) {
        container.addView(view);
        post(() -> fullScroll(FOCUS_RIGHT));
    }

    /** Drops the items from this index on. */
    public void removeItemsFrom(int index) {
        if (index < container.getChildCount()) {
            container.removeViews(index, container.getChildCount() - index);
        }
    }
}
