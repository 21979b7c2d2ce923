package com.cyvevo.widget.tree;

import java.util.ArrayList;
import java.util.List;

/** A node of a collapsible tree list: its content, its children, and whether they are shown. */
public class TreeNode<T extends LayoutItemType> {
    private final T content;
    private TreeNode<?> parent;
    private final List<TreeNode<?>> children = new ArrayList<>();
    private boolean expand;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public TreeNode<?> getParent() {
        return parent;
    }

    public List<TreeNode<?>> getChildList() {
        return children;
    }

    public TreeNode<T> addChild(TreeNode<?> child) {
        child.parent = this;
        children.add(child);
        return this;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpand() {
        return expand;
    }

    void setExpand(boolean expand) {
        this.expand = expand;
    }

    /** How deep the node lies: 0 for a root. */
    public int getHeight() {
        int h = 0;
        for (TreeNode<?> p = parent; p != null; p = p.parent) h++;
        return h;
    }
}
