package com.cyvevo.widget.tree;

/** A tree item's row layout. */
public interface LayoutItemType {
    int getLayoutId();
}
