/*
 * Inflates and fills the list rows for EntryCursorAdapter from a cursor in the adapter's
 * PROJECTION order. Kind 1 picks the book layout and any other kind the feed layout. Binding skips
 * views a layout lacks, so one bind method serves both layouts. Every text view is hidden when its
 * text is null or empty, and the cover goes through Glide only when the adapter allows cover
 * loading.
 */
package com.cyvevo.opds.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvevo.opds.R;
import com.cyvevo.opds.util.Util;

/** Detailed entry rows: a folder row for navigation entries, a row with cover and authors for books. */
public class DetailViewStrategy {
    /**
     * Supplies the multi-catalog flag and the cover permission that decide the host label and the
     * cover load.
     */
    private final EntryCursorAdapter mAdapter;

    public DetailViewStrategy(EntryCursorAdapter adapter) {
        mAdapter = adapter;
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The kind test matches getItemViewType, so a recycled view always has the layout its row
        // needs.
        int layout = cursor.getInt(EntryCursorAdapter.COL_KIND) == 1 ? R.layout.opds_detail_book_item : R.layout.opds_detail_feed_item;
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    public void bindView(View view, Context context, Cursor cursor) {
        setText(view, R.id.opds_title, Util.formatTextWithTags(cursor.getString(EntryCursorAdapter.COL_TITLE),
                cursor.getInt(EntryCursorAdapter.COL_TITLE_TYPE)));
        setText(view, R.id.opds_subtitle, cursor.getString(EntryCursorAdapter.COL_AUTHORS));
        String content = cursor.getString(EntryCursorAdapter.COL_CONTENT);
        setText(view, R.id.opds_content, content != null
                ? Util.formatTextWithTags(content, cursor.getInt(EntryCursorAdapter.COL_CONTENT_TYPE)) : null);
        // The host shows only when the list mixes catalogs; null hides it.
        setText(view, R.id.opds_host, mAdapter.isMultiCatalog() ? cursor.getString(EntryCursorAdapter.COL_HOST) : null);
        ImageView cover = view.findViewById(R.id.opds_thumbnail);
        if (cover != null) {
            String thumbnail = cursor.getString(EntryCursorAdapter.COL_THUMBNAIL);
            boolean book = cursor.getInt(EntryCursorAdapter.COL_KIND) == 1;
            if (thumbnail != null && mAdapter.isCoverLoadAllowed())
                Glide.with(context).load(thumbnail).into(cover);
            else {
                // Clearing cancels a pending Glide load on the recycled view, so an earlier row's
                // cover cannot land in this row.
                Glide.with(context).clear(cover);
                // Resource 0 leaves a book row without an image; navigation rows get the folder
                // icon.
                cover.setImageResource(book ? 0 : R.drawable.opds_ic_folder);
            }
        }
    }

    private static void setText(View view, int id, CharSequence text) {
        TextView tv = view.findViewById(id);
        if (tv == null) return;
        tv.setText(text);
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
