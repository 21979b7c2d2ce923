/*
 * Lets the user pick an icon for the bookmarks held in the shared editor state. Two adapter views
 * share one adapter class. The groups list holds four fixed icons and then one representative icon
 * per icon group. Tapping a fixed icon assigns it at once, while tapping a group icon refills the
 * second list with that group's icons, and tapping one of those assigns it. Item clicks and direct
 * view clicks run the same branching, because each generated view also has the dialog as its click
 * listener.
 */
package com.cyvevo.bookviewer.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.BookmarkIcon;
import com.cyvevo.bookviewer.lib.BookmarkItem;

import net.lanlelin.ui.theme.android.ActivityDialogManager;

public class EditBookmarkIcon extends BookmarkDialog implements AdapterView.OnItemClickListener {
    
    public EditBookmarkIcon() {
        super(R.layout.edit_bookmark_icon);
    }

    @Override
    public int getDesiredWidth() {
        ActivityDialogManager mgr = (ActivityDialogManager) getDlgMgr();
        // Keeps at least 10 cells of width: with HORZ_CUT_CELLS of 14 the result is 12 cells times
        // CELL_SIZE, while with 8 it is max(10, 6) = 10 cells.
        return Math.max(10, mgr.HORZ_CUT_CELLS - 2) * mgr.CELL_SIZE;
    }

    @Override
    public int getDesiredHeight() {
        ActivityDialogManager mgr = (ActivityDialogManager) getDlgMgr();
        // Same floor of 10 cells as the width, applied to the vertical cell count.
        return Math.max(10, mgr.VERT_CUT_CELLS - 2) * mgr.CELL_SIZE;
    }

    @Override
    protected void setupBookmark() {
        // Sets the shared editor state's mode value, then refreshes each existing bookmark's
        // selections before the lists are built.
        bei.edit_mode = 7;
        for (BookmarkItem bi: bei.bookmarks)
            bi.updateSelections();
        {
            // The four fixed icons come first and each group's representative follows; the click
            // handlers tell them apart by identity, not by position.
            ArrayAdapter<BookmarkIcon> lst = new IconAdapter(getActivity());
            lst.add(BookmarkIcon.NONE);
            lst.add(BookmarkIcon.REMARK);
            lst.add(BookmarkIcon.SCREENSHOT);
            lst.add(BookmarkIcon.HANDNOTE);
            AdapterView tview = (AdapterView)getContentView().findViewById(R.id.bookmark_icon_groups);
            for (BookmarkIcon.IconGroup ig: BookmarkIcon.groups)
                lst.add(ig.icon);
            tview.setAdapter(lst);
            tview.setOnItemClickListener(this);
        }
        {
            // This list starts empty and is filled only when a group icon is tapped.
            AdapterView tview = (AdapterView)getContentView().findViewById(R.id.bookmark_icons);
            tview.setAdapter(new IconAdapter(getActivity()));
            tview.setOnItemClickListener(this);
        }
        // show selection if available
        if (getDlgMgr() instanceof DialogManager) {
            // Only with this manager type are the selection controls shown and a repaint
            // requested, so the current selection stays visible behind the dialog.
            DialogManager dmgr = (DialogManager)getDlgMgr();
            ReaderContext.showSelectionControls(true);
            dmgr.requestRepaint(true);
        }
    }
    
    /**
     * Builds a new ImageView on every call without reusing convertView; the tag carries the icon
     * that both click handlers read back.
     */
    class IconAdapter extends ArrayAdapter<BookmarkIcon> {
        IconAdapter(Context context) {
            super(context, 0);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            BookmarkIcon icon = getItem(position);
            ImageView view = new ImageView(getContext());
            view.setScaleType(ScaleType.FIT_CENTER);

            view.setTag(icon);
            int sz = getDlgMgr().getIconSize();
            int mg = getDlgMgr().getIconMarg();
            // The minimum side is the icon size plus a margin on each side, so a size of 48 with a
            // margin of 6 gives 60.
            int full = sz + 2 * mg;
            view.setImageDrawable(icon.makeDrawable(getResources(), sz, 0xFF000000));

            view.setPadding(mg, mg, mg, mg);
            view.setMinimumWidth(full);
            view.setMinimumHeight(full);
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            view.setClickable(false);

            // Lets onClick receive taps on the view itself, which it reads through the tag and the
            // parent's id.
            view.setOnClickListener(EditBookmarkIcon.this);

            return view;
        }
    }
    
    /**
     * With no bookmarks yet, one is created without a colour first; if that fails, a toast is
     * shown and the dialog stays open with nothing assigned.
     */
    private void assignIcon(BookmarkIcon icon) {
        if (bei.bookmarks.isEmpty())
            if (!createBookmark(false, BookmarkColor.NONE)) {
                getDlgMgr().showToast(getString(R.string.msg_bookmark_failed));
                return;
            }
        ReaderContext.ctx_dlg = false;
        // assign properties
        setIcon(bei.bookmarks, icon);
        // leave bookmarking mode unless it is pinned
        if (!((ReaderActivity)getActivity()).isBookmarkPinned())
            ReaderContext.stopBookmarking();
        // close editor
        close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Views without an icon tag are ignored.
            if (view.getTag() instanceof BookmarkIcon) {
                BookmarkIcon icon = (BookmarkIcon) view.getTag();
                if (parent.getId() == R.id.bookmark_icon_groups) {
                    // Any other icon in the groups list is a group representative, so the second
                    // list is refilled instead.
                    if (icon == BookmarkIcon.NONE || icon == BookmarkIcon.REMARK || icon == BookmarkIcon.SCREENSHOT
                            || icon == BookmarkIcon.HANDNOTE) {
                        assignIcon(icon);
                    } else {
                        // Finds the group whose icon is the tapped one and turns each of its
                        // strings into an icon; if no group matches, the list is left empty.
                        IconAdapter lst = (IconAdapter) ((AdapterView<?>) getContentView().findViewById(R.id.bookmark_icons)).getAdapter();
                        lst.clear();
                        for (BookmarkIcon.IconGroup ig : BookmarkIcon.groups) {
                            if (icon == ig.icon) {
                                for (String s : ig.icons)
                                    lst.add(BookmarkIcon.makeFromChars(s));
                                break;
                            }
                        }
                        lst.notifyDataSetChanged();
                    }
                } else {
                    // Taps in the icons list always assign the tapped icon.
                    assignIcon(icon);
                }
            }
        } catch (Throwable e) {
            // Any failure is logged and the dialog is closed, and a failure while closing is
            // swallowed.
            Log.e("bookmarks", e, "Unexpected exception");
            try {
                close();
            } catch (Throwable e2) {
            }
        }
    }
    
    @Override
    public void onClick(View view) {
        try {
            if (view.getTag() instanceof BookmarkIcon) {
                BookmarkIcon icon = (BookmarkIcon) view.getTag();
                // Without an AdapterView argument, the source list is found through the parent
                // view's id.
                if (view.getParent() instanceof ViewGroup && ((ViewGroup)view.getParent()).getId() == R.id.bookmark_icon_groups) {
                    if (icon == BookmarkIcon.NONE || icon == BookmarkIcon.REMARK || icon == BookmarkIcon.SCREENSHOT
                            || icon == BookmarkIcon.HANDNOTE) {
                        assignIcon(icon);
                    } else {
                        IconAdapter lst = (IconAdapter) ((AdapterView<?>) getContentView().findViewById(R.id.bookmark_icons)).getAdapter();
                        lst.clear();
                        for (BookmarkIcon.IconGroup ig : BookmarkIcon.groups) {
                            if (icon == ig.icon) {
                                for (String s : ig.icons)
                                    lst.add(BookmarkIcon.makeFromChars(s));
                                break;
                            }
                        }
                        lst.notifyDataSetChanged();
                    }
                } else {
                    assignIcon(icon);
                }
            }
        } catch (Throwable e) {
            Log.e("bookmarks", e, "Unexpected exception");
            try {
                close();
            } catch (Throwable e2) {
            }
        }
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

}
