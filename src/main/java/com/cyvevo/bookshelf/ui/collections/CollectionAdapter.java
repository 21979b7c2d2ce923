/*
 * Binds a list of collections to rows in which each row is an empty container, and fills that
 * container with a CollectionsItemFragment for the row's collection through a transaction on the
 * list fragment's parent fragment manager. setCollections swaps in a whole new list and redraws
 * every row. Until it is first called the list counts as empty.
 */
package com.cyvevo.bookshelf.ui.collections;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.lib.CollectionInfo;

import java.util.List;

/**
 * The collections list: each row holds a collection's shelf (a CollectionsItemFragment with its
 * title and books, which the list's fragment removes on reload).
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.Holder> {
    private final CollectionsFragment fragment;
    private List<CollectionInfo> collections;

    public CollectionAdapter(CollectionsFragment fragment) {
        this.fragment = fragment;
    }

    public List<CollectionInfo> getCollections() {
        return collections;
    }

    public void setCollections(List<CollectionInfo> collections) {
        this.collections = collections;
        // The whole list is replaced at once with no diff, so every row is rebound and each one
        // commits its shelf fragment again.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_holder, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CollectionInfo collection = collections.get(position);
        // The shelves go into the same manager that holds the collections fragment, not into that
        // fragment's child manager.
        FragmentManager fm = fragment.getParentFragmentManager();
        // commit() after the manager has saved its state throws IllegalStateException, so the
        // transaction is skipped then. The row keeps whatever fragment its container already held.
        if (!fm.isStateSaved())
            fm.beginTransaction().replace(holder.container.getId(), CollectionsItemFragment.newInstance(collection)).commit();
    }

    @Override
    public int getItemCount() {
        // Before the first setCollections the field is null, which gives zero rows instead of a
        // NullPointerException.
        return collections == null ? 0 : collections.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ViewGroup container;

        Holder(View view) {
            super(view);
            // The root of collection_holder is used as the container, so it has to be a ViewGroup
            // or this cast fails.
            container = (ViewGroup) view;
            // Each row needs its own id for the fragment it holds.
            container.setId(View.generateViewId());
        }
    }
}
