package com.cyvevo.bookshelf.ui.opds;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick links of a feed, one data-bound featured_list_item each (its "model" is the link).
 * Audio links can be left out of the list.
 */
public class FeaturedAdapter extends ListAdapter<FeaturedLink, FeaturedAdapter.ViewHolder> {
    private boolean hideAudioInList;
    private List<FeaturedLink> all;

    public FeaturedAdapter() {
        super(new DiffUtil.ItemCallback<FeaturedLink>() {
            @Override
            public boolean areItemsTheSame(@NonNull FeaturedLink a, @NonNull FeaturedLink b) {
                return a.getUrl().equals(b.getUrl());
            }

            @Override
            public boolean areContentsTheSame(@NonNull FeaturedLink a, @NonNull FeaturedLink b) {
                return a.equals(b);
            }
        });
    }

    @Override
    public void submitList(List<FeaturedLink> list) {
        all = list;
        if (list == null || !hideAudioInList) {
            super.submitList(list);
            return;
        }
        List<FeaturedLink> shown = new ArrayList<>();
        for (FeaturedLink link : list)
            if (!link.getUrl().contains("audio")) shown.add(link);
        super.submitList(shown);
    }

    public void setHideAudioInList(boolean hide) {
        if (hideAudioInList == hide) return;
        hideAudioInList = hide;
        submitList(all);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.featured_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.setVariable(BR.model, getItem(position));
        holder.binding.executePendingBindings();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
