/*
 * Feeds a grid of collections, showing each one's name and either a cover image read from disk or
 * a tinted placeholder. In multiple-choice mode each row also shows a checkbox and a highlight for
 * selected entries. items is what the grid shows and itemsAll is the full list; the filter
 * searches itemsAll by name and replaces items, while setItems resets both. Selection lives in
 * selectedItems: performItemClick toggles an entry and leaves selection mode when the set empties,
 * and switching to CHOICE_MODE_NONE clears the set. Every change calls notifyDataSetChanged so
 * getView redraws the rows.
 */
package com.cyvevo.bookstall.simpleandroid.collections;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookstall.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class CollectionsAdapter extends BaseAdapter implements Filterable {
    private CollectionInfo[] items;
    /**
     * Full, unfiltered list kept as a clone so filtering can narrow items without losing entries;
     * every search starts from this copy.
     */
    private CollectionInfo[] itemsAll;

    private Context context;
    private LayoutInflater inflater;
    private int choiceMode;
    private final int selectedColor;
    /**
     * Holds the selected collections across redraws and filtering, so a row that is filtered out
     * and back in keeps its selection.
     */
    private final HashSet<CollectionInfo> selectedItems;

    /**
     * View holder stored as the row's tag so a recycled row skips the findViewById lookups.
     */
    private class Holder {
        TextView collectionNameTV;
        ImageView collectionBooksStubIV;
        View collectionSelectedView;
        CheckBox check;
        TextView noBooksText;
    }

    public CollectionsAdapter(CollectionInfo[] items, Activity context) {
        this.items = items;
        itemsAll = items.clone();
        this.context = context;
        inflater = context.getLayoutInflater();
        choiceMode = AbsListView.CHOICE_MODE_NONE;
        selectedColor = ContextCompat.getColor(context, R.color.pressedColor);

        selectedItems = new HashSet<>();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public CollectionInfo getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0; callers identify rows by position or through getItem.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means no row is being recycled, so the layout is inflated and its
        // child views are looked up once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sa_collection_item, parent, false);

            holder = new Holder();
            holder.collectionNameTV = (TextView) convertView.findViewById(R.id.collection_title);
            holder.collectionBooksStubIV = (ImageView) convertView.findViewById(R.id.collections_books_stub);
            holder.noBooksText = (TextView) convertView.findViewById(R.id.no_books_text);
            holder.collectionSelectedView = convertView.findViewById(R.id.collection_selected_view);
            holder.check = (CheckBox) convertView.findViewById(R.id.collection_chBox);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.collectionNameTV.setText(getItem(position).name);

        // Both the highlight and the checkbox follow selectedItems; outside multiple-choice mode
        // they are reset, because a recycled row may still show the state of a row that was
        // selected.
        if (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE) {
            if (selectedItems.contains(getItem(position)))
                holder.collectionSelectedView.setBackgroundColor(selectedColor);
            else
                holder.collectionSelectedView.setBackgroundColor(Color.TRANSPARENT);
            holder.check.setChecked(selectedItems.contains(getItem(position)));
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
            holder.collectionSelectedView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The cover is read and decoded from disk on every call, on the thread that draws the
        // list.
        Bitmap bitmap = getCollectionCover(getItem(position).uuid);
        if (bitmap != null) {
            holder.collectionBooksStubIV.setImageBitmap(bitmap);
            holder.noBooksText.setVisibility(View.INVISIBLE);
        } else {
            Drawable thumbStub = context.getResources().getDrawable(R.drawable.sa_empty_collection);
            thumbStub.setColorFilter(context.getResources().getColor(R.color.collectionsDefaultImageFilter), PorterDuff.Mode.MULTIPLY);
            holder.collectionBooksStubIV.setImageDrawable(thumbStub);

            // The placeholder alone does not say why there is no cover, so the book list is looked
            // up and the "no books" text is shown only when it is null or empty.
            long[] collBooks = CollectionInfo.getCollectionBooks(getItem(position).id, null);
            if (collBooks == null || collBooks.length == 0)
                holder.noBooksText.setVisibility(View.VISIBLE);
            else
                holder.noBooksText.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private Bitmap getCollectionCover(String uuid) {
        // The cover path is the external resources dir plus "/" + uuid + ".png"; if that file is
        // missing the caller draws the placeholder.
        File folder = new File(GlobalUtils.getExternalResourcesDir() + "/" + uuid + ".png");
        if (folder.exists()) {
            return BitmapFactory.decodeFile(folder.getAbsolutePath());
        }

        return null;
    }

    public void setItems(CollectionInfo[] items) {
        this.items = items;
        // The filtered list is replaced by the new full list, so any active search text no longer
        // narrows what is shown until the filter runs again.
        itemsAll = items.clone();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns the live set, not a copy; changes made through it show on the next redraw.
     */
    public HashSet<CollectionInfo> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<CollectionInfo> arrayList = new ArrayList<>();
                for (CollectionInfo collectionInfo : itemsAll) {
                    // A match is a case-insensitive substring of the name, so an empty query ""
                    // keeps every collection and "POE" matches "Poetry".
                    if (collectionInfo.name.toLowerCase().contains(constraint.toString().toLowerCase()))
                        arrayList.add(collectionInfo);
                }

                FilterResults results = new FilterResults();
                results.count = arrayList.size();
                results.values = arrayList.toArray(new CollectionInfo[arrayList.size()]);
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering; the new item count toggles the "no
                // collections" label, which is looked up in the activity passed to the
                // constructor.
                items = (CollectionInfo[])results.values;
                notifyDataSetChanged();

                if (context != null)
                    ((Activity)context).findViewById(R.id.tv_no_collections).setVisibility(items.length > 0 ? View.INVISIBLE : View.VISIBLE);
            }
        };
    }

    public int getChoiceMode() {
        return choiceMode;
    }

    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
        // Leaving selection mode drops all selections, so a later long press starts from an empty
        // set.
        if (choiceMode == AbsListView.CHOICE_MODE_NONE)
            selectedItems.clear();
        notifyDataSetChanged();
    }

    public boolean performItemClick(int position) {
        if (selectedItems.contains(getItem(position)))
            selectedItems.remove(getItem(position));
        else
            selectedItems.add(getItem(position));
        // Removing the last selected entry ends multiple-choice mode here; CollectionsFragment
        // checks the count and finishes its action mode. Returns true in every case.
        if (selectedItems.size() == 0)
            choiceMode = AbsListView.CHOICE_MODE_NONE;
        notifyDataSetChanged();
        return true;
    }
}
