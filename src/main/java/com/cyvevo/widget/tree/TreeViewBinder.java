package com.cyvevo.widget.tree;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Makes and fills the rows of one layout of a tree list. */
public abstract class TreeViewBinder implements LayoutItemType {

    public abstract ViewHolder provideViewHolder(View itemView);

    public abstract void bindView(RecyclerView.ViewHolder holder, int position, TreeNode node);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
