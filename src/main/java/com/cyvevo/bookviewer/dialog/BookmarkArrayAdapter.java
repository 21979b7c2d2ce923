/*
 * Supplies list rows for the open document's bookmarks, in either of two lists: marks only, or all
 * other entries. reload copies the document's bookmarks, drops deleted and temporary ones, keeps
 * those that pass the chosen filter, sorts them with MyComparator under the current SortMode and
 * records the bookmarks version. getView binds each row through a Helper stored in the row's tag,
 * which caches the row's child views and the name of the icon last drawn. Audiobook rows show a
 * playback time and a chapter title taken from the bookmark URI; other rows show a page number,
 * and the first line is the note or text, or the date when there is neither.
 */
package com.cyvevo.bookviewer.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.BookmarkEditInfo;
import com.cyvevo.bookviewer.lib.BookmarkIcon;
import com.cyvevo.bookviewer.lib.BookmarkItem;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.TOCItem;
import com.cyvevo.widget.CollapsableTextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.lanlelin.ui.theme.android.ProxyResources;
import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.model.GUIObject;

/**
 * Item ids are bookmark ids, and hasStableIds returns true, so the list can keep row identity
 * across reloads.
 */
class BookmarkArrayAdapter extends ArrayAdapter {
    enum SortMode { None, Date, Page, DateRev, PageRev }
    protected GUIObject cfg;
    protected SortMode sort;
    protected int bookmarks_version;
    protected boolean show_icons;
    protected boolean dark_theme;
    protected boolean isAudiobook;
    /**
     * Fixed store passed to isAliveForStore by both filters.
     */
    protected final long store_id = 0;
    protected BookmarkArrayAdapter.MyFilter filter;


    /**
     * marks_only picks the filter once; reload then fills the list immediately from the current
     * document.
     */
    public BookmarkArrayAdapter(Activity _ctx, GUIObject config, SortMode sort,boolean marks_only) {
        super(_ctx, 0);
        this.cfg = config;
        this.sort = sort;
        this.isAudiobook = ((ReaderActivity) _ctx).isAudiobook();
        // Icons are forced on for audiobooks, whatever the preference says.
        this.show_icons = ReaderContext.getJniWrapper().getPropertyBool("prf.gui.bookmarks.icons", true) || isAudiobook;
        ProxyResources res = (ProxyResources) _ctx.getResources();
        this.dark_theme = res.isThemeDark();
        if(marks_only)
            this.filter = new MyMarkFilter();
        else
            this.filter = new MyNoMarkFilter();
        reload(ReaderContext.getDocument());
        setNotifyOnChange(true);
    }

    @Override
    public long getItemId(int position) {
        BookmarkItem itm = (BookmarkItem) getItem(position);
        return itm.id;
    }

    abstract class MyFilter {
        public abstract boolean match(BookmarkItem itm);
    }

    class MyMarkFilter extends MyFilter {
        public boolean match(BookmarkItem itm) {
            if(null == itm)
                return false;
            if(!itm.isAliveForStore(store_id))
                return false;
            if(!itm.isMark())
                return false;
            return true;
        }
    }
    
    class MyNoMarkFilter extends MyFilter {
        public boolean match(BookmarkItem itm) {
            if(null == itm)
                return false;
            if(!itm.isAliveForStore(store_id))
                return false;
            // Keeps entries that are not marks, plus marks that carry an image, so a mark with an
            // image appears in both lists.
            if(!itm.isMark() || itm.hasImage())
                return true;
            return false;
        }
    }

    /**
     * Always empties the list first, so a closed or null document leaves it empty.
     */
    void reload(Document doc) {
        clear();
        if(null == doc || !doc.isOpen())
            return;
        // Works on a copy, so removing entries here does not alter the document's own list.
        ArrayList<BookmarkItem> arr = new ArrayList<>(doc.getBookmarks());
        Iterator<BookmarkItem> it = arr.iterator();
        while(it.hasNext()) {
            BookmarkItem itm = it.next();
            if(itm.isDeleted() || itm.isTemporary())
                it.remove();
        }
        for(BookmarkItem a : arr) {
            // A null filter would admit every remaining item.
            if(null == filter || filter.match(a))
                add(a);
        }
        sort(new MyComparator());
        // Records which version of the document's bookmarks this list was built from.
        bookmarks_version = doc.getBookmarksVersion();
        notifyDataSetChanged();
    }

    /**
     * Page modes compare float page numbers, and Date modes compare timestamps; None falls back to
     * ascending id. Equal keys return 0, so the stable list sort keeps their earlier order.
     */
    class MyComparator implements java.util.Comparator {
        public int compare(BookmarkItem lhs, BookmarkItem rhs) {
            if(sort == SortMode.Page)
                return Float.compare(lhs.getPageNo(), rhs.getPageNo());
            if(sort == SortMode.PageRev)
                return -Float.compare(lhs.getPageNo(), rhs.getPageNo());
            if(sort == SortMode.Date) {
                long ll=lhs.getTime(), rr=rhs.getTime();
                if(ll < rr)
                    return -1;
                if(ll == rr)
                    return 0;
                return 1;
            }
            if(sort == SortMode.DateRev) {
                long ll=lhs.getTime(), rr=rhs.getTime();
                if(ll < rr)
                    return 1;
                if(ll == rr)
                    return 0;
                return -1;
            }
            if(lhs.id < rhs.id)
                return -1;
            if(lhs.id == rhs.id)
                return 0;
            return 1;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compare((BookmarkItem)lhs, (BookmarkItem)rhs);
        }
    }

    public void setSortMode(SortMode new_sort_mode) {
        // A null mode is treated as None, and the same mode again causes no re-sort.
        if (new_sort_mode == null) {
            new_sort_mode = SortMode.None;
        }
        if (sort == new_sort_mode) {
            return;
        }
        sort = new_sort_mode;
        sort(new MyComparator());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookmarkItem itm = (BookmarkItem) getItem(position);
        BookmarkColor col = itm.getColor();
        BookmarkIcon icn = itm.getIcon();
        float pgno = itm.getPageNo();
        long date = itm.getTime();
        String text = null;
        // A note takes priority over the bookmarked text.
        if (itm.hasNote()) {
            text = itm.getNote();
        } else if(itm.hasText()) {
            text = itm.getText().trim();
        }

        if(!TextUtils.isEmpty(text))
            text = text.trim();

        View view = null;
        Helper helper = null;
        // A recycled row is reused only when its tag is a Helper; otherwise a new row is inflated,
        // and text styling is applied only then.
        if (convertView != null && convertView.getTag() instanceof Helper) {
            view = convertView;
            helper = (Helper) view.getTag();
        } else {
            view =  ((Activity)getContext()).getLayoutInflater().inflate(isAudiobook ? R.layout.bookmark_item_row_audiobook : R.layout.bookmark_item_row, parent, false);
            helper = new Helper(itm.id, view);
            view.setTag(helper);
            Utils.styleTextView(getContext(), cfg, "textview-pgno", "MarksItemPgNo", helper.pgno);
            Utils.styleTextView(getContext(), cfg, "textview-text", "MarksItemText", helper.text);
            if(isAudiobook) Utils.styleTextView(getContext(), cfg, "textview-chapter", "MarksItemChapter", helper.chapter);
        }

        helper = (Helper) view.getTag();

        if (helper.check != null) {
            BookmarkEditInfo edit_info = ReaderContext.bookmarkEditInfo;
            // In TOC edit mode the check control is shown, checked when the item is in the edit
            // selection; the overlay is visible only for selected items.
            if (null != edit_info && edit_info.toc_mode) {
                if (helper.check instanceof Checkable)
                    ((Checkable) helper.check).setChecked(edit_info.bookmarks.contains(itm));
                helper.check.setVisibility(View.VISIBLE);
                if(helper.overlayView !=null)
                    helper.overlayView.setVisibility(edit_info.bookmarks.contains(itm) ? View.VISIBLE : View.INVISIBLE);
            } else if (helper.check != null) {
                helper.check.setVisibility(View.GONE);
                if(helper.overlayView !=null)
                    helper.overlayView.setVisibility(View.INVISIBLE);
            }
        }

        if(!show_icons) {
            helper.icon.setVisibility(View.GONE);
        } else if(isAudiobook) {
            helper.icon.setImageResource(R.drawable.ic_bookmark_border);
        } else if (null == icn || icn == BookmarkIcon.NONE) {
            helper.icon_name = BookmarkIcon.NONE.name();
            helper.icon.setImageDrawable(null);
        } else if (!icn.name().equals(helper.icon_name)) {
            Resources res = getContext().getResources();
            // The size is 5 mm by default (about 31 px at 160 dpi), replaced by the theme
            // dimension on ProxyResources, and then by the smaller side of the icon view once it
            // has been laid out.
            int def_sz = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 5, res.getDisplayMetrics());
            int sz = res instanceof ProxyResources ? (int) ((ProxyResources) res).stringToDimension("?szIs") : def_sz;
            if (helper.icon.getWidth() > 0 && helper.icon.getHeight() > 0) {
                sz = Math.min(helper.icon.getWidth(), helper.icon.getHeight());
            }
            helper.icon_name = icn.name();
            helper.icon.setImageDrawable(icn.makeDrawable(res, sz, 0xFF000000));
        }

        if (null != helper.card) {
            // Only these six colours tint the card, using dark or light variants; any other colour
            // uses the default card colour.
            if (col == BookmarkColor.RED || col == BookmarkColor.BLUE
                    || col == BookmarkColor.YELLOW || col == BookmarkColor.GREEN
                    || col == BookmarkColor.CIAN || col == BookmarkColor.MAGENTA) {
                int bg_color = dark_theme ? col.background_color_dark() : col.background_color();
                helper.card.setCardBackgroundColor(bg_color);
            } else {
                int bg_color = getContext().getResources().getColor(R.color.bookmark_list_card_color);
                helper.card.setCardBackgroundColor(bg_color);
            }
        }
        int text_color = dark_theme ? col.text_color_dark() : col.text_color();

        // With no text, ordinary rows show the short date and time instead, and audiobook rows
        // show nothing there.
        String first_line = TextUtils.isEmpty(text) ? (isAudiobook ? null : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(date))) : text;
        setTextAndVisibility(view, helper.text, text_color, first_line);

        // A colour of 0 leaves the date view's current colour unchanged.
        if(isAudiobook || null != helper.date)
            setTextAndVisibility(view, helper.date, 0, DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(date)));

        first_line = null;
        if(isAudiobook) {
            int page = 0;
            int offs = 0;
            String uri = itm.getUri();
            if (!TextUtils.isEmpty(uri)) {
                Uri itm_uri = Uri.parse(uri);
                // Only "pbr" URIs are read; a missing or unparsable page or offs value stays 0.
                if("pbr".equals(itm_uri.getScheme())) {
                    try {
                        page = Integer.parseInt(itm_uri.getQueryParameter("page"));
                    } catch (Exception ignored) { }
                    try {
                        offs = Integer.parseInt(itm_uri.getQueryParameter("offs"));
                    } catch (Exception ignored) { }
                }
            }
            // offs is in milliseconds, so 125000 shows as "02:05".
            first_line = DateUtils.formatElapsedTime(offs/1000);
            // Page is used as a chapter index; an out-of-range page or no chapter list shows no chapter.
            List chapters = ((ReaderActivity)getContext()).getChapters();
            String chapters_str = null;
            if (chapters != null && page >= 0 && page < chapters.size())
                chapters_str = ((TOCItem)chapters.get(page)).getText();
            setTextAndVisibility(view, helper.chapter, 0, chapters_str);

        } else {
            // Pages below 1 hide the page number, and fractional pages are truncated, so 12.7
            // shows as "12".
            if (pgno >= 1.0f ) {
                first_line = Integer.toString((int) pgno);
            }
        }

        setTextAndVisibility(view, helper.pgno, 0, first_line);
        return view;
    }

    /**
     * The colour is applied only when its alpha byte is non-zero. Unicode line and paragraph
     * separators become newlines, and empty or null text hides the view entirely.
     */
    private void setTextAndVisibility(View views, TextView tv, int textColor, String text) {
        if (null == tv)
            return;
        if (0 != (0xFF000000 & textColor))
            tv.setTextColor(textColor);
        if(text != null && text.length() != 0) {
            text = text.replace('\u2028', '\n').replace('\u2029', '\n');
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        } else { // hide text view
            tv.setText("");
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Holds the row's child views, any of which is null if the layout lacks that id, along with
     * the bookmark id the row was created for.
     */
    class Helper implements View.OnClickListener, CollapsableTextView.OnCollapseChangeListener {
        final long bidx;
        CardView card;
        View check;
        View overlayView;
        ImageView mark;
        ImageView icon;
        ViewGroup shots;
        ViewGroup notes;
        ImageView shot;
        TextView note;
        TextView text;
        TextView time;
        TextView pgno;
        TextView chapter;
        TextView date;
        String icon_name;
        View text_expand;

        Helper(long bidx, View view) {
            this.bidx = bidx;
            card = (CardView) view.findViewById(R.id.card);
            check = view.findViewById(R.id.bookmark_check);
            overlayView = view.findViewById(R.id.checkedOverlayView);
            mark = (ImageView) view.findViewById(R.id.bookmark_is_mark);
            icon = (ImageView) view.findViewById(R.id.bookmark_icon);
            shots = (ViewGroup)view.findViewById(R.id.bookmark_shots);
            notes = (ViewGroup)view.findViewById(R.id.bookmark_notes);
            shot = (ImageView) view.findViewById(R.id.bookmark_image);
            note = (TextView) view.findViewById(R.id.bookmark_note);
            text = (TextView) view.findViewById(R.id.bookmark_text);
            time = (TextView) view.findViewById(R.id.bookmark_time);
            pgno = (TextView) view.findViewById(R.id.bookmark_pageno);
            chapter = (TextView) view.findViewById(R.id.bookmark_chapter);
            date = (TextView) view.findViewById(R.id.bookmark_date);
            text_expand = view.findViewById(R.id.bookmark_text_expand);
        }

        /**
         * Has no effect unless the text view is a CollapsableTextView. The expand control stays
         * invisible until onCollapseChanged reports true.
         */
        void makeCollapsable() {
            if(! (text instanceof CollapsableTextView))
                return;
            if(null != text_expand) {
                text_expand.setOnClickListener(this);
                text_expand.setVisibility(View.INVISIBLE);
            }
            CollapsableTextView ctv = (CollapsableTextView)text;
            ctv.setOnCollapseChangeListener(this);
            ctv.initCollapsable(3);
        }

        @Override
        public void onCollapseChanged(CollapsableTextView handler, boolean newval) {
            if(null == text_expand)
                return;
            if(newval)
                text_expand.setVisibility(View.VISIBLE);
            else
                text_expand.setVisibility(View.INVISIBLE);
        }

        /**
         * Expanding happens once: the listeners are detached and the expand control is removed for
         * good.
         */
        @Override
        public void onClick(View v) {
            if(v != text_expand)
                return;
            if(null != text_expand) {
                text_expand.setOnClickListener(null);
                text_expand.setVisibility(View.GONE);
            }
            CollapsableTextView ctv = (CollapsableTextView)text;
            ctv.setOnCollapseChangeListener(null);
            ctv.setExpanded();
        }
    }
}
