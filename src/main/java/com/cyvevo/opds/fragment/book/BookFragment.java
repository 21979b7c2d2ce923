/*
 * Shows one catalog entry read through the activity's data manager: first the entry row by its id,
 * then its links ordered by _id. The host activity must implement both the callback interface and
 * the data manager, since onAttach casts it to each. Each usable link becomes a view whose tag is
 * an array of its LinkType and a payload, an href or a link id, and onClick reads that tag to
 * choose the callback. Title and authors are kept from the entry for downloads and for the author
 * search.
 */
package com.cyvevo.opds.fragment.book;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.opds.R;
import com.cyvevo.opds.db.data.DataTables;
import com.cyvevo.opds.manager.IDataOperationManager;
import com.cyvevo.opds.model.BookType;
import com.cyvevo.opds.util.Util;

/**
 * One book of a feed page: cover, title, authors, description and categories, with a button for
 * each way the catalog offers it (download a format, buy) and its related feeds and web pages.
 */
public class BookFragment extends Fragment implements View.OnClickListener {

    /**
     * Each method is called from onClick, once per user tap.
     */
    public interface OnBookFragmentCallback {
        void onBuyButtonClicked(String url);

        void onCategoryLinkClicked(long catalogId, String href);

        void onCustomQueryClicked(String query);

        /**
         * A download receives the stored link's row id, not its address.
         */
        void onDownloadButtonClicked(long catalogId, long linkId, String title, String authorName);

        void onWebLinkClicked(String url);
    }

    /**
     * Every value travels in the arguments bundle, so it survives the fragment being re-created.
     */
    public static BookFragment newInstance(long catalogId, long entryId, int pageId, String catalogTitle, byte[] catalogIcon,
                                           String termSearch, boolean hasSearch) {
        BookFragment f = new BookFragment();
        Bundle b = new Bundle();
        b.putLong("arg.catalogId", catalogId);
        b.putLong("arg.entryId", entryId);
        b.putInt("arg.pageId", pageId);
        b.putString("arg.catalogTitle", catalogTitle);
        b.putByteArray("arg.catalogIcon", catalogIcon);
        b.putString("arg.termSearch", termSearch);
        b.putBoolean("arg.hasSearch", hasSearch);
        f.setArguments(b);
        return f;
    }

    /**
     * bindEntry reads columns by index: 0 title, 1–3 title and content with their tag flags, 4
     * authors, 5 image, 6 thumbnail, 7 categories, 8 publisher, 9 issued, 10 language.
     */
    private static final String[] ENTRY_PROJECTION = {"title", "titleTagContains", "content", "contentTagContains",
            "authors", "image", "thumbnail", "categories", "publisher", "issued", "language"};
    /**
     * bindLinks reads by index: 0 _id, 1 href, 2 linkType, 3 dataType, 4 title, 5 prices.
     */
    private static final String[] LINK_PROJECTION = {"_id", "href", "linkType", "dataType", "title", "prices"};

    private OnBookFragmentCallback mCallback;
    private IDataOperationManager mDataOperationManager;
    private String mTitle;
    private String mAuthors;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that lacks either interface fails here with a ClassCastException.
        mCallback = (OnBookFragmentCallback) activity;
        mDataOperationManager = (IDataOperationManager) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.opds_book_fragment, container, false);
        Bundle args = getArguments();
        long entryId = args.getLong("arg.entryId");
        // try-with-resources closes the cursor once binding is done; with no matching row, the
        // entry views stay as they were inflated.
        try (Cursor c = mDataOperationManager.query(DataTables.Entry.CONTENT_URI, ENTRY_PROJECTION, "_id = ?",
                new String[]{String.valueOf(entryId)}, null, -1)) {
            if (c != null && c.moveToFirst()) bindEntry(v, c);
        }
        byte[] icon = args.getByteArray("arg.catalogIcon");
        ImageView catalogIcon = v.findViewById(R.id.opds_category);
        if (catalogIcon != null && icon != null)
            catalogIcon.setImageBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));
        setText(v, R.id.opds_host, args.getString("arg.catalogTitle"));
        try (Cursor links = mDataOperationManager.query(DataTables.Link.CONTENT_URI, LINK_PROJECTION, "_entryId = ?",
                new String[]{String.valueOf(entryId)}, "_id", -1)) {
            if (links != null) bindLinks(inflater, v, links);
        }
        return v;
    }

    private void bindEntry(View v, Cursor c) {
        // Kept for onClick, which passes them with a download or runs them as a search.
        mTitle = c.getString(0);
        mAuthors = c.getString(4);
        setText(v, R.id.opds_title, Util.formatTextWithTags(mTitle, c.getInt(1)));
        setText(v, R.id.opds_authors, mAuthors);
        // Authors become clickable only when the catalog offers search.
        if (mAuthors != null && getArguments().getBoolean("arg.hasSearch"))
            v.findViewById(R.id.opds_authors).setOnClickListener(this);
        // Null content passes null, which hides the view.
        setText(v, R.id.opds_content, c.getString(2) != null ? Util.formatTextWithTags(c.getString(2), c.getInt(3)) : null);
        setText(v, R.id.opds_categories, c.getString(7));
        StringBuilder info = new StringBuilder();
        appendInfo(info, R.string.opds_publisher, c.getString(8));
        appendInfo(info, R.string.opds_issued, c.getString(9));
        appendInfo(info, R.string.opds_language, c.getString(10));
        // An empty builder hides the info view.
        setText(v, R.id.opds_info, info);
        // The full image is preferred over the thumbnail; with neither, the layout's default
        // stays.
        String cover = c.getString(5) != null ? c.getString(5) : c.getString(6);
        ImageView coverView = v.findViewById(R.id.opds_cover);
        // Glide.with(this) ties the load to the fragment's lifecycle.
        if (cover != null) Glide.with(this).load(cover).into(coverView);
    }

    private void appendInfo(StringBuilder info, int label, String value) {
        if (TextUtils.isEmpty(value)) return;
        // Lines are separated without a trailing newline, for example "Publisher: X\nLanguage: Y"
        // when issued is empty.
        if (info.length() > 0) info.append('\n');
        info.append(getString(label)).append(": ").append(value);
    }

    /** A button per acquisition link; related feeds and web pages as links below. */
    private void bindLinks(LayoutInflater inflater, View v, Cursor links) {
        LinearLayout buttons = v.findViewById(R.id.opds_buttons);
        LinearLayout appendix = v.findViewById(R.id.opds_appendix_link_layout);
        while (links.moveToNext()) {
            // The stored integer is mapped back to its link type.
            LinkType type = LinkType.valueOf(links.getInt(2));
            Button button = new Button(getActivity());
            if (type == LinkType.ACQUISITION_BUY) {
                // Prices, when present, are appended after the buy label.
                button.setText(links.isNull(5) ? getString(R.string.opds_buy) : getString(R.string.opds_buy) + " " + links.getString(5));
                button.setTag(new Object[]{type, links.getString(1)});
                buttons.addView(button);
            } else if (type.isAcquisition()) {
                BookType bookType = BookType.getByMimeType(links.getString(3));
                button.setText(getString(R.string.opds_download_book) + " " + (bookType != null ? bookType.name() : links.getString(3)));
                // The tag holds the link id as a Long, which onClick casts back; buy, feed and web
                // tags hold the href as a String.
                button.setTag(new Object[]{type, links.getLong(0)});
                buttons.addView(button);
            } else if (type == LinkType.FEED || type == LinkType.HTML) {
                TextView link = new TextView(getActivity());
                link.setText(!TextUtils.isEmpty(links.getString(4)) ? links.getString(4) : links.getString(1));
                link.setTag(new Object[]{type, links.getString(1)});
                link.setOnClickListener(this);
                appendix.addView(link);
                // The listener is already set, so continue skips the button code at the end of the
                // loop.
                continue;
            } else {
                // Other link types are not shown, and the unused button is dropped.
                continue;
            }
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The authors view has no tag, so it is checked before the tag is read.
        if (view.getId() == R.id.opds_authors) {
            mCallback.onCustomQueryClicked(mAuthors);
            return;
        }
        Object[] tag = (Object[]) view.getTag();
        LinkType type = (LinkType) tag[0];
        long catalogId = getArguments().getLong("arg.catalogId");
        // The last branch takes every acquisition link except buy, whose payload is the Long link
        // id.
        if (type == LinkType.ACQUISITION_BUY) mCallback.onBuyButtonClicked((String) tag[1]);
        else if (type == LinkType.FEED) mCallback.onCategoryLinkClicked(catalogId, (String) tag[1]);
        else if (type == LinkType.HTML) mCallback.onWebLinkClicked((String) tag[1]);
        else mCallback.onDownloadButtonClicked(catalogId, (Long) tag[1], mTitle, mAuthors);
    }

    private static void setText(View v, int id, CharSequence text) {
        TextView tv = v.findViewById(id);
        if (tv == null) return;
        tv.setText(text);
        // Null or empty text hides the view, so a missing field leaves no blank row.
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
