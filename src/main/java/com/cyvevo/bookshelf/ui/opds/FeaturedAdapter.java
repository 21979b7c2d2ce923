/*
 * Shows feed links in a RecyclerView through ListAdapter, which diffs each submitted list. Rows
 * match by resolved URL and count as unchanged when URL, title and active state all agree.
 * submitList keeps the unfiltered list so setHideAudioInList can rebuild what is shown.
 */
package com.cyvevo.bookshelf.ui.opds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.bookshelf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick links of a feed, one featured_list_item each: the link's title; a click follows the
 * link. Audio links can be left out of the list.
 */
public class FeaturedAdapter extends ListAdapter<FeaturedLink, FeaturedAdapter.ViewHolder> {
    private boolean hideAudioInList;
    /**
     * Holds the last list passed in, before filtering, and is null until a list is submitted.
     */
    private List<FeaturedLink> all;

    public FeaturedAdapter() {
        super(new DiffUtil.ItemCallback<FeaturedLink>() {
            @Override
            public boolean areItemsTheSame(@NonNull FeaturedLink a, @NonNull FeaturedLink b) {
                // Identity is the resolved URL, so a changed title updates the same row instead of
                // replacing it.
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
        // The list is stored before filtering, so turning hiding off later restores the audio
        // links.
        all = list;
        if (list == null || !hideAudioInList) {
            super.submitList(list);
            return;
        }
        // A new list is built, leaving the caller's list untouched. For example, three links with
        // one URL containing "audio" show as two rows.
        List<FeaturedLink> shown = new ArrayList<>();
        for (FeaturedLink link : list)
            if (!link.getUrl().contains("audio")) shown.add(link);
        super.submitList(shown);
    }

    public void setHideAudioInList(boolean hide) {
        // When the value is unchanged, it returns early and skips a needless resubmission and
        // diff.
        if (hideAudioInList == hide) return;
        hideAudioInList = hide;
        submitList(all);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FeaturedLink link = getItem(position);
        holder.title.setText(link.getTitle());
        // The listener is set on every bind because holders are reused for other positions.
        holder.itemView.setOnClickListener(link::onClick);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
        }
    }
}
