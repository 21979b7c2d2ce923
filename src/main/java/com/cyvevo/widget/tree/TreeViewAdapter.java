package com.cyvevo.widget.tree;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree as a flat list: the roots, and under each expanded node its children, indented by their
 * depth. A row's tap goes to the listener; a node the listener doesn't take opens or closes.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTreeNodeListener {
        /** True when the tap is handled; otherwise the node opens or closes. */
        boolean onClick(int position, TreeNode node);

        void onToggle(int position, TreeNode node);
    }

    private final List<? extends TreeViewBinder> binders;
    private final List<TreeNode> shown = new ArrayList<>();
    private OnTreeNodeListener listener;
    private int padding = 30;

    public TreeViewAdapter(List<? extends TreeViewBinder> binders) {
        this.binders = binders;
    }

    public void setOnTreeNodeListener(OnTreeNodeListener listener) {
        this.listener = listener;
    }

    /** The indent of each level, in pixels. */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /** A new tree, its roots closed. */
    public void refresh(List<TreeNode> roots) {
        shown.clear();
        for (TreeNode root : roots) root.setExpand(false);
        shown.addAll(roots);
        notifyDataSetChanged();
    }

    /** Opens a closed node (its children follow it) or closes an open one (with all below it). */
    public void toggleNode(TreeNode node) {
        int position = shown.indexOf(node);
        if (position < 0 || node.isLeaf()) return;
        if (node.isExpand()) {
            int count = 0;
            while (position + 1 < shown.size() && shown.get(position + 1).getHeight() > node.getHeight()) {
                TreeNode removed = shown.remove(position + 1);
                removed.setExpand(false);
                count++;
            }
            node.setExpand(false);
            notifyItemRangeRemoved(position + 1, count);
        } else {
            List<TreeNode> children = new ArrayList<>(node.getChildList());
            shown.addAll(position + 1, children);
            node.setExpand(true);
            notifyItemRangeInserted(position + 1, children.size());
        }
        notifyItemChanged(position);
        if (listener != null) listener.onToggle(position, node);
    }

    @Override
    public int getItemViewType(int position) {
        return shown.get(position).getContent().getLayoutId();
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder b : binders)
            if (b.getLayoutId() == layoutId) return b;
        throw new IllegalStateException("no binder for layout " + layoutId);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderFor(viewType).provideViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TreeNode node = shown.get(position);
        holder.itemView.setPaddingRelative(node.getHeight() * padding, holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            if (p < 0) return;
            TreeNode n = shown.get(p);
            if (listener == null || !listener.onClick(p, n)) toggleNode(n);
        });
        binderFor(node.getContent().getLayoutId()).bindView(holder, position, node);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }
}
