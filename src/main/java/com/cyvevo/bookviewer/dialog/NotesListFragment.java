/*
 * Lists the open document's bookmarks or notes, choosing the layout, adapter and saved sort key by
 * whether the fragment config is named "toc_marks_fragment". A tap jumps the reader to the item's
 * URI and closes the panel. A long tap starts a support action mode for multi-selection, whose
 * selected items live in the shared ReaderContext.bookmarkEditInfo rather than in this fragment.
 * The export button, edit-bar buttons and action-menu items all go through onCommand. update()
 * reloads the adapter when the document's bookmarks version moves and ends the action mode once
 * the shared edit info leaves toc mode.
 */
package com.cyvevo.bookviewer.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.ImageMedia;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.BookmarkEditInfo;
import com.cyvevo.bookviewer.lib.BookmarkItem;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.ScrView;
import com.cyvevo.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import net.lanlelin.ui.theme.android.AndroidFragment;
import net.lanlelin.ui.theme.android.IAndroidUiFragment;
import net.lanlelin.ui.theme.android.IDialogManager;
import com.cyvevo.widget.IconButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotesListFragment extends AndroidFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener,
        ActionMode.Callback, View.OnClickListener{

    /**
     * Read from the "prf.gui.bookmarks.icons" property in onCreateView; the set-icon action is
     * only offered while it is true.
     */
    private boolean show_icons;
    /**
     * Nulled in onDestroyView, which is how toggleBookmarksSelection and interceptBackPressed
     * detect that the view is gone.
     */
    private ListView lst_notes;
    /**
     * toc_toolbar is looked up in the activity, not in this fragment's view; it is hidden while
     * the action mode runs and shown again when it ends.
     */
    private View toc_toolbar, notes_toolbar, notes_editbar;
    /**
     * Holds a BooknoteArrayAdapter for the notes list and a plain BookmarkArrayAdapter for the
     * marks list; its count includes only bookmark rows, not the footer.
     */
    private BookmarkArrayAdapter bm_adapter;
    /**
     * Kept so the spinner callbacks can ignore events from any other adapter view.
     */
    private ArrayAdapter sort_adapter;
    /**
     * Non-null exactly while multi-selection is active; onDestroyActionMode sets it back to null.
     */
    private ActionMode action_mode;
    /**
     * Set to true just before finishing the action mode for commands that open an edit dialog, so
     * onDestroyActionMode skips ReaderContext.stopBookmarking(); onDestroyActionMode always resets
     * it to false.
     */
    private boolean keep_bookmarking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity act = getActivity();
        if (act == null)
            return null;
        boolean is_marks = "toc_marks_fragment".equals(getConfig().name);
        show_icons = ReaderContext.getJniWrapper().getPropertyBool("prf.gui.bookmarks.icons", true);
        int layout = is_marks ? R.layout.toc_marks : R.layout.toc_notes;
        // The layout is inflated with the activity's inflater, not the one passed in.
        View view = act.getLayoutInflater().inflate(layout, container, false);
        setBackground(view, getConfig());

        View v = view.findViewById(R.id.cmd_export);
        if (v != null)
            v.setOnClickListener(this);

        // Page is the fallback when the layout has no spinner or the saved preference cannot be
        // applied.
        BookmarkArrayAdapter.SortMode sort_mode = BookmarkArrayAdapter.SortMode.Page;
        Spinner spn = (Spinner) view.findViewById(R.id.spn_sort);
        if (spn != null) {
            spn.getBackground().setColorFilter(getResources().getColor(R.color.icon_color_light), PorterDuff.Mode.SRC_ATOP);
            sort_adapter = ArrayAdapter.createFromResource(getActivity(), R.array.notes_sort_array, R.layout.notes_sort_spinner_item);
            sort_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spn.setAdapter(sort_adapter);
            spn.setOnItemSelectedListener(this);
            // Any exception here, such as an index beyond SortMode.values(), is swallowed and
            // leaves sort_mode at Page.
            try {
                // stored value is the spinner position + 1
                int idx = GlobalUtils.getUserSharedPreference().getInt(is_marks?"bookmarks_sorting":"notes_sorting", 0);
                sort_mode = BookmarkArrayAdapter.SortMode.values()[idx];
                spn.setSelection(idx-1);
            } catch (Exception ex) {
            }
        }

        // Looked up in the activity because the TOC toolbar sits outside this fragment's layout.
        toc_toolbar = getActivity().findViewById(R.id.ll_toolbar);
        notes_toolbar = view.findViewById(R.id.notes_toolbar);
        notes_editbar = view.findViewById(R.id.notes_editbar);
        TextView tv = (TextView) view.findViewById(android.R.id.empty);
        tv.setText(is_marks ? R.string.msg_no_bookmarks_yet : R.string.msg_no_notes_yet);
        lst_notes = (ListView) view.findViewById(R.id.lst_notes);
        lst_notes.setChoiceMode(ListView.CHOICE_MODE_NONE);
        lst_notes.setOnItemClickListener(this);
        lst_notes.setOnItemLongClickListener(this);

        // The footer is added as non-selectable, and getItemAtPosition returns its null data, so
        // the click handlers skip it through their instanceof checks.
        View footer = act.getLayoutInflater().inflate(R.layout.toc_notes_footer, lst_notes, false);
        lst_notes.addFooterView(footer, null, false);
        lst_notes.setEmptyView(tv);
        if (is_marks)
            bm_adapter = new BookmarkArrayAdapter(act, getConfig(), sort_mode, true);
        else
            bm_adapter = new BooknoteArrayAdapter(act, getConfig(), sort_mode);
        lst_notes.setAdapter(bm_adapter);

        // The sort/export toolbar is only useful when there is something to sort or export.
        notes_toolbar.setVisibility(bm_adapter.isEmpty()? View.GONE : View.VISIBLE);
        notes_editbar.setVisibility(View.GONE);
        return view;
    }
    /**
     * Resetting the cached version to 0 makes the next update() see a mismatch with the document's
     * version and reload the list.
     */
    @Override
    public void onStart() {
        if (bm_adapter != null)
            bm_adapter.bookmarks_version = 0;
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
        // keep_bookmarking is cleared first so the ending action mode stops bookmarking, unless
        // stick_mode is set.
        if (action_mode != null) {
            keep_bookmarking = false;
            action_mode.finish();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets later callbacks such as update() and
        // onDestroyActionMode notice that no list exists.
        lst_notes = null;
        bm_adapter = null;
    }
    @Override
    public void update() {
        super.update();
        // Without an activity or an open document there is nothing to show, so the fragment closes
        // itself.
        if (getActivity() == null) {
            close();
            return;
        }
        Document doc = ReaderContext.getDocument();
        if (doc == null) {
            close();
            return;
        }
        if (bm_adapter != null) {
            int version = doc.getBookmarksVersion();
            // Reloading only on a version change avoids rebuilding the list on every update;
            // incrBookmarksVersion calls elsewhere in this class trigger it.
            if (version != bm_adapter.bookmarks_version)
                bm_adapter.reload(doc);
            BookmarkEditInfo bookmarkEditInfo = ReaderContext.bookmarkEditInfo;
            // Another component clearing the edit info or its toc_mode ends the selection here
            // too.
            if (bookmarkEditInfo == null || !bookmarkEditInfo.toc_mode) {
                if (action_mode != null)
                    action_mode.finish();
            }
            notes_toolbar.setVisibility(action_mode == null && !bm_adapter.isEmpty() ? View.VISIBLE : View.GONE);
            notes_editbar.setVisibility(action_mode != null? View.VISIBLE : View.GONE);
        } else {
            notes_toolbar.setVisibility(View.GONE);
            notes_editbar.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the action mode on first use, which runs onCreateActionMode and clears the selection,
     * then finds the row index for h. When h is null it is taken from index sel. When sel does not
     * point at h, the list is searched linearly: h at index 3 passed with sel 5 leaves sel at 3.
     * If h is not found, sel ends at getCount(). The item is then added to or removed from the
     * shared selection, and the row's checked state is kept in step.
     */
    public void toggleBookmarksSelection(BookmarkItem h, int sel) {
        if (lst_notes == null)
            return;
        if (action_mode == null) {
            AppCompatActivity act = (AppCompatActivity) getActivity();
            action_mode = act.startSupportActionMode(this);
        }
        if (h == null && sel >= 0 && sel < bm_adapter.getCount())
            h = (BookmarkItem) bm_adapter.getItem(sel);
        if (h != null) {
            if (sel < 0 || sel >= bm_adapter.getCount() || h != bm_adapter.getItem(sel))
                sel = -1;
            if (sel < 0 || sel >= bm_adapter.getCount()) {
                for (sel = 0; sel < bm_adapter.getCount(); sel++) {
                    if (bm_adapter.getItem(sel) == h)
                        break;
                }
            }
        }
        // The edit info is normally created in onCreateActionMode; if it is gone, selection cannot
        // continue.
        BookmarkEditInfo bookmarkEditInfo = ReaderContext.bookmarkEditInfo;
        if (bookmarkEditInfo == null) {
            action_mode.finish();
            return;
        }
        if (!bookmarkEditInfo.bookmarks.contains(h)) {
            bookmarkEditInfo.bookmarks.add(h);
            lst_notes.setItemChecked(sel, true);
        } else {
            bookmarkEditInfo.bookmarks.remove(h);
            lst_notes.setItemChecked(sel, false);
        }
        // invalidate() re-runs onPrepareActionMode, which refreshes the "n of m selected" title
        // and the action visibility.
        bm_adapter.notifyDataSetChanged();
        action_mode.invalidate();
    }

    @Override
    public boolean interceptBackPressed() {
        // When hidden or without a view, the fragment defers to the default handling.
        if (!isVisible() || lst_notes == null)
            return super.interceptBackPressed();
        // Back first leaves multi-selection and consumes the key; with no action mode, false lets
        // the back press go on.
        if (action_mode != null) {
            keep_bookmarking = false;
            action_mode.finish();
            return true;
        }
        return false;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Object full_item = parent.getItemAtPosition(position);
            if (!(full_item instanceof BookmarkItem))
                return;
            BookmarkItem item = (BookmarkItem) full_item;
            BookmarkEditInfo bookmarkEditInfo = ReaderContext.bookmarkEditInfo;
            // While multi-selection is active, a tap toggles the row instead of navigating.
            if (bookmarkEditInfo != null && bookmarkEditInfo.toc_mode && action_mode != null) {
                toggleBookmarksSelection(item, position);
                return;
            }
            Activity act = getActivity();
            if (act instanceof ReaderActivity) {
                ReaderActivity ract = (ReaderActivity) act;
                // Navigation goes to the primary reader view if one exists, otherwise to audio
                // playback for audiobooks, otherwise to a newly launched reader.
                ScrView active_view = ract.frame.getPrimaryReader();
                if (active_view != null)
                    active_view.smgr.scrollToUriAndSetCurrent(item.getUri(), true);
                else if (ract.isAudiobook())
                    ract.playAudioUri(item.getUri());
                else
                    Utils.launchReader(ReaderContext.getDocPath(), null, item.getUri());
            } else {
                // Outside ReaderActivity, the reader is launched for the item and the hosting
                // activity finishes.
                Utils.launchReader(ReaderContext.getDocPath(), null, item.getUri());
                act.finish();
            }

            // If the fragment is hosted inside another UI fragment, that parent is closed so the
            // whole panel goes away.
            Fragment parent_frag = getParentFragment();
            if (parent_frag instanceof IAndroidUiFragment) {
                ((IAndroidUiFragment)parent_frag).close();
            } else
                close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always returns true on success, even for the footer, so a long press never also fires a
     * normal click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Object full_item = parent.getItemAtPosition(position);
            if (full_item instanceof BookmarkItem)
                toggleBookmarksSelection((BookmarkItem) full_item, position);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() != sort_adapter)
            return;

        BookmarkArrayAdapter.SortMode sort_mode = BookmarkArrayAdapter.SortMode.None;
        // Spinner positions 0 to 3 map to Date, Page, DateRev and PageRev; any other position
        // returns without changing the sort or the preference.
        switch (position) {
            case 0:
                sort_mode = BookmarkArrayAdapter.SortMode.Date;
                break;
            case 1:
                sort_mode = BookmarkArrayAdapter.SortMode.Page;
                break;
            case 2:
                sort_mode = BookmarkArrayAdapter.SortMode.DateRev;
                break;
            case 3:
                sort_mode = BookmarkArrayAdapter.SortMode.PageRev;
                break;
            default:
                return;
        }
        bm_adapter.setSortMode(sort_mode);
        boolean is_marks = "toc_marks_fragment".equals(getConfig().name);

        // Stores position + 1, so choosing DateRev at position 2 saves 3. commit() writes
        // synchronously.
        GlobalUtils.getUserSharedPreference().edit().putInt(is_marks ? "bookmarks_sorting" : "notes_sorting", position + 1).commit();
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Losing the spinner selection shows the items unsorted.
        if (parent.getAdapter() != sort_adapter)
            return;
        bm_adapter.setSortMode(BookmarkArrayAdapter.SortMode.None);
    }

    /**
     * Export and edit-bar buttons carry the same ids as the menu commands, so their view id is
     * dispatched directly.
     */
    @Override
    public void onClick(View v) {
        onCommand(v.getId());
    }
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return onCommand(item.getItemId());
    }
    /**
     * Prepares the shared edit info for selection from this list: it is created if absent, put in
     * toc mode with stick_mode off, and its selection emptied. The list switches to multiple
     * choice, the toolbars are hidden, and the edit bar is shown only in portrait. Because the
     * selection is cleared here, the title starts at 0 of the adapter count.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (ReaderContext.bookmarkEditInfo == null)
            ReaderContext.bookmarkEditInfo = new BookmarkEditInfo();
        ReaderContext.bookmarkEditInfo.toc_mode = true;
        ReaderContext.bookmarkEditInfo.stick_mode = false;
        lst_notes.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        if (toc_toolbar != null)
            toc_toolbar.setVisibility(View.GONE);
        notes_toolbar.setVisibility(View.GONE);
        Configuration cfg = getResources().getConfiguration();
        notes_editbar.setVisibility(cfg.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
        BookmarkEditInfo sel = ReaderContext.bookmarkEditInfo;
        sel.bookmarks.clear();
        mode.setTitle(getResources().getQuantityString(R.plurals.bookmarks_selected,
                sel.bookmarks.size(), sel.bookmarks.size(), bm_adapter.getCount()));
        mode.getMenuInflater().inflate(R.menu.notes_multiselect_menu, menu);
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.primaryDarkColorActionMode));
        return true;
    }
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        BookmarkEditInfo sel = ReaderContext.bookmarkEditInfo;
        // If the shared edit info was dropped elsewhere, the mode is closed instead of showing
        // stale state.
        if (sel == null) {
            mode.finish();
            return true;
        }
        mode.setTitle(getResources().getQuantityString(R.plurals.bookmarks_selected,
                sel.bookmarks.size(), sel.bookmarks.size(), bm_adapter.getCount()));
        // Select-all is hidden once everything is selected; add-note and edit-note need exactly
        // one item; set-icon also needs show_icons.
        setActionVisible(menu, R.id.cmd_select_all, bm_adapter.getCount() > sel.bookmarks.size());
        setActionVisible(menu, R.id.cmd_delete, sel.bookmarks.size() > 0);
        setActionVisible(menu, R.id.cmd_erase, sel.bookmarks.size() > 0);
        setActionVisible(menu, R.id.cmd_note_add, sel.bookmarks.size() == 1);
        setActionVisible(menu, R.id.cmd_copy_to_clipboard, sel.bookmarks.size() > 0);
        setActionVisible(menu, R.id.cmd_note_edit, sel.bookmarks.size() == 1);
        setActionVisible(menu, R.id.cmd_set_color, sel.bookmarks.size() > 0);
        setActionVisible(menu, R.id.cmd_set_icon, sel.bookmarks.size() > 0 && show_icons);
        setActionVisible(menu, R.id.cmd_set_mark, sel.bookmarks.size() > 0);
        return false;
    }
    /**
     * Applies the same visibility to the menu item and to the edit-bar button with the same id,
     * because either may be present depending on orientation. For the mark toggle, the icon shows
     * a mark-to-note conversion when every selected item is a mark, and a note-to-mark conversion
     * otherwise; with an empty selection is_mark stays true. The button's click listener is
     * registered again on each call.
     */
    private void setActionVisible(Menu menu, int id, boolean visible) {
        MenuItem item = menu.findItem(id);
        View view = notes_editbar.findViewById(id);
        if (item != null) {
            item.setVisible(visible);
            if (id == R.id.cmd_set_mark) {
                boolean is_mark = true;
                BookmarkEditInfo sel = ReaderContext.bookmarkEditInfo;
                if (sel != null && sel.bookmarks.size() > 0) {
                    for (BookmarkItem bh : sel.bookmarks)
                        is_mark &= bh.isMark();
                }
                item.setIcon(is_mark ? R.drawable.ic_bmark_to_bnote : R.drawable.ic_bnote_to_bmark);
            }
        }
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            view.setOnClickListener(this);
            if (id == R.id.cmd_set_mark) {
                boolean is_mark = true;
                BookmarkEditInfo sel = ReaderContext.bookmarkEditInfo;
                if (sel != null && sel.bookmarks.size() > 0) {
                    for (BookmarkItem bh : sel.bookmarks)
                        is_mark &= bh.isMark();
                }
                ((IconButton)view).setIconName(is_mark ? "iconBookmarkToBooknote" : "iconBooknoteToBookmark");
            }
        }
    }
    /**
     * Returns true when the command was handled. Commands that need a selection but find none fall
     * through to false, which leaves the action mode open.
     */
    private boolean onCommand(int command) {

        IDialogManager dlgMgr = getDlgMgr();
        // Exports every bookmark of the open document; the selection plays no part.
        if (command == R.id.cmd_export) {
            Document doc = ReaderContext.getDocument();
            if (doc == null || !doc.isOpen())
                return true;
            try {
                JSONObject json_obj = new JSONObject();
                json_obj.put("lang", Locale.getDefault().getLanguage());
                String dir = ReaderContext.getJniWrapper().getPropertyValue("prf.export.dir");
                // Only a preference starting with "/sdcard/" gets its prefix swapped for the
                // external storage path and passed as "dir": "/sdcard/Books" becomes the external
                // root plus "/Books". Other values are not sent, though the toast still names
                // them.
                if (dir.startsWith("/sdcard/")) {
                    dir = dir.replace("/sdcard", Environment.getExternalStorageDirectory().getAbsolutePath());
                    json_obj.put("dir", dir);
                }
                doc.exportBookmarks(json_obj.toString());

                Toast.makeText(requireContext(), getString(R.string.notes_list_export_toast_msg, dir), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(requireContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
            return true;
        }
        if (command == R.id.cmd_select_all) {
            BookmarkEditInfo sel = ReaderContext.bookmarkEditInfo;
            int count = bm_adapter.getCount();
            // Adds only the items not already selected and checks their rows, so items stay unique
            // in the selection.
            if (sel != null && sel.bookmarks.size() < count) {
                for (int i = 0; i < count; i++) {
                    BookmarkItem h = (BookmarkItem) bm_adapter.getItem(i);
                    if (!sel.bookmarks.contains(h)) {
                        sel.bookmarks.add(h);
                        lst_notes.setItemChecked(i, true);
                    }
                }
            }
            if (action_mode != null)
                action_mode.invalidate();
            return true;
        }
        if (command == R.id.cmd_delete || command == R.id.cmd_erase) {
            BookmarkEditInfo sel = ReaderContext.bookmarkEditInfo;
            if (sel != null && sel.bookmarks.size() > 0) {
                // The selection is cleared right after deletion, and keep_bookmarking is false, so
                // ending the mode stops bookmarking.
                askBookmarkDelete(sel.bookmarks);
                sel.bookmarks.clear();
                if (action_mode != null) {
                    keep_bookmarking = false;
                    action_mode.finish();
                }
                return true;
            }
        }
        if (command == R.id.cmd_copy_to_clipboard) {
            BookmarkEditInfo sel = ReaderContext.bookmarkEditInfo;
            if (sel != null && sel.bookmarks.size() > 0) {
                // Joins the non-empty texts with a dashed separator line, so "A" and "B" give "A",
                // a newline, sixteen dashes, a newline and "B"; items without text are skipped.
                StringBuilder text = new StringBuilder();
                for (BookmarkItem h : sel.bookmarks) {
                    String bk = h.getText();
                    if (!TextUtils.isEmpty(bk)) {
                        if (text.length() > 0) {
                            text.append('\n');
                            text.append("----------------");
                            text.append('\n');
                        }
                        text.append(bk);
                    }
                }
                putToClipboard(text.toString());
                if (action_mode != null)
                    action_mode.finish();
                return true;
            }
        }
        if (command == R.id.cmd_note_add || command == R.id.cmd_note_edit) {
            BookmarkEditInfo sel = ReaderContext.bookmarkEditInfo;
            if (sel != null && sel.bookmarks.size() == 1) {
                // The edit dialog is opened before finishing the mode, and keep_bookmarking = true
                // keeps onDestroyActionMode from calling ReaderContext.stopBookmarking().
                dlgMgr.showDialog(dlgMgr.getDialogConfig("edit_bookmark_all_dialog"));
                if (action_mode != null) {
                    keep_bookmarking = true;
                    action_mode.finish();
                }
                return true;
            }
        }
        if (command == R.id.cmd_set_color) {
            BookmarkEditInfo sel = ReaderContext.bookmarkEditInfo;
            if (sel != null && sel.bookmarks.size() > 0) {
                dlgMgr.showDialog(dlgMgr.getDialogConfig("edit_bookmark_color_dialog"));
                if (action_mode != null) {
                    keep_bookmarking = true;
                    action_mode.finish();
                }
                return true;
            }
        }
        if (command == R.id.cmd_set_icon) {
            BookmarkEditInfo sel = ReaderContext.bookmarkEditInfo;
            if (sel != null && sel.bookmarks.size() > 0) {
                dlgMgr.showDialog(dlgMgr.getDialogConfig("edit_bookmark_icon_dialog"));
                if (action_mode != null) {
                    keep_bookmarking = true;
                    action_mode.finish();
                }
                return true;
            }
        }
        if (command == R.id.cmd_set_mark) {
            BookmarkEditInfo sel = ReaderContext.bookmarkEditInfo;
            if (sel != null && sel.bookmarks.size() > 0) {
                // All selected items are set to one state: if every item is a mark, all become
                // non-marks; otherwise all become marks. Two marks and one note therefore give
                // three marks. Each save bumps the document's bookmarks version so update()
                // reloads the list.
                boolean is_mark = true;
                for (BookmarkItem h : sel.bookmarks)
                    is_mark &= h.isMark();
                for (BookmarkItem h : sel.bookmarks) {
                    h.setMark(!is_mark);
                    h.save();
                    h.doc.incrBookmarksVersion();
                }
                if (action_mode != null)
                    action_mode.finish();
                return true;
            }
        }
        if (command == R.id.cmd_share) {
            Document doc = ReaderContext.getDocument();
            BookmarkEditInfo sel = ReaderContext.bookmarkEditInfo;
            // No null check is made on sel or doc here; any exception is caught below, logged, and
            // the command returns false.
            try {
                // bookmarks holding only images are shared as image files, others are exported
                boolean images_only = sel.bookmarks.size() > 0;
                for (BookmarkItem h : sel.bookmarks) {
                    if (!h.hasImage() || h.hasNote()) {
                        images_only = false;
                        break;
                    }
                }

                if (images_only) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    String mime_type = null;
                    for (BookmarkItem h : sel.bookmarks) {
                        ImageMedia image = h.getImage();
                        String image_mime_type = image.getMimeType();
                        if (image_mime_type != null) {
                            if (mime_type == null)
                                mime_type = image_mime_type;
                            else if (!mime_type.equals(image_mime_type))
                                mime_type = "image/*";
                        } else
                            mime_type = "image/*";

                        byte[] data = image.getByteArray();
                        if (data != null) {
                            // Files are numbered by the number of URIs collected so far, so images
                            // without data leave no gaps: screenshot1.jpg, screenshot2.jpg and so
                            // on, written to the cache directory.
                            String name = "screenshot" + (uris.size() + 1) + ".jpg";
                            FileOutputStream os = new FileOutputStream(new File(getActivity().getCacheDir(), name));
                            try {
                                os.write(data);
                            } finally {
                                os.close();
                            }
                            // The URI points to the "cache" path of a content authority, and the
                            // read-permission flag added below lets the receiving app open it.
                            Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority("com.cyvevo.reader.acra").appendPath("cache").appendPath(name).build();
                            uris.add(uri);
                        }
                    }
                    Intent shareIntent;
                    // One image is sent with ACTION_SEND; any other count, zero included, uses
                    // ACTION_SEND_MULTIPLE.
                    if (uris.size() == 1) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    }
                    else {
                        shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }
                    shareIntent.setType(mime_type);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getActivity().startActivity(Intent.createChooser(shareIntent, getActivity().getText(R.string.txt_share)));
                } else {
                    JSONObject json_obj = new JSONObject();
                    json_obj.put("lang", Locale.getDefault().getLanguage());
                    String dir = getContext().getCacheDir().getAbsolutePath();
                    json_obj.put("dir", dir);
                    // Item ids go into "bids" only when the selection is a strict subset of the
                    // list; otherwise no ids are sent and the whole set is exported to the cache
                    // directory.
                    if (bm_adapter.getCount() > sel.bookmarks.size()) {
                        JSONArray arr = new JSONArray();
                        for (BookmarkItem h : sel.bookmarks)
                            arr.put(h.id);
                        json_obj.put("bids", arr);
                    }
                    doc.exportBookmarks(json_obj.toString(2));
                }
                if (action_mode != null)
                    action_mode.finish();
                return true;
            } catch (Exception ex) {
                Log.e("bookmarks", ex, "Error sharing bookmarks");
            }

        }
        return false;
    }
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        action_mode = null;
        BookmarkEditInfo sel = ReaderContext.bookmarkEditInfo;
        if (sel != null) {
            sel.toc_mode = false;
            if (!keep_bookmarking && !sel.stick_mode)
                ReaderContext.stopBookmarking();
        }
        keep_bookmarking = false;
        View toolbar = getActivity().findViewById(R.id.ll_toolbar);
        if (toolbar != null)
            toolbar.setVisibility(View.GONE);
        if (toc_toolbar != null)
            toc_toolbar.setVisibility(View.VISIBLE);
        if (notes_editbar != null)
            notes_editbar.setVisibility(View.GONE);

        // The view may already be torn down, so list and adapter state are only reset while both
        // still exist.
        if (lst_notes != null && bm_adapter != null) {
            if (notes_toolbar != null)
                notes_toolbar.setVisibility(bm_adapter.isEmpty() ? View.GONE : View.VISIBLE);
            // Choice mode is set back to none and the choices are cleared, so no rows stay checked
            // after the mode ends.
            lst_notes.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            lst_notes.clearChoices();
            lst_notes.invalidateViews();
            lst_notes.invalidate();
            bm_adapter.notifyDataSetChanged();
        }
        if (getActivity() instanceof ReaderActivity)
            ((ReaderActivity) getActivity()).setStatusBarColor(null);
    }
    /**
     * In the marks list, a mark that also has a note or image is only demoted to a non-mark and
     * kept; every other item is deleted through delBookmark without a prompt. In the notes list,
     * each item is flagged deleted and temporary and saved, and a confirmation dialog is shown
     * afterwards. The confirmation therefore appears only when the notes list handled at least one
     * item.
     */
    private void askBookmarkDelete(Collection list) {
        boolean no_confirm = true;

        boolean is_marks = "toc_marks_fragment".equals(getConfig().name);

        for (Object hi : list) {
            BookmarkItem h = (BookmarkItem) hi;
            if (Log.D)
                Log.d("bookmarks", "Bookmark to be deleted: %s", h);
            Document doc = h.doc;
            if (is_marks) {
                if (h.isMark() && (h.hasNote() || h.hasImage())) {
                    h.setMark(false);
                    h.save();
                    h.updateSelections();
                    doc.incrBookmarksVersion();
                } else {
                    h.doc.delBookmark(h, false);
                }
            } else {
                h.setDeleted(true);
                h.setTemporary(true);
                h.save();
                h.updateSelections();
                doc.incrBookmarksVersion();
                no_confirm = false;
            }
        }

        IDialogManager dlgMgr = getDlgMgr();
        if (!no_confirm) {
            dlgMgr.showDialog(dlgMgr.getDialogConfig("del_bookmark_confirmation_dialog"));
        }
        dlgMgr.updateAll();
    }
    private void putToClipboard(String str) {
        String label;
        if (str == null || str.length() == 0)
            return;
        // Labels longer than 32 characters are cut to the first 30 plus an ellipsis, so a
        // 40-character text gets a 31-character label; texts of 31 or 32 characters stay whole.
        if (str.length() > 32)
            label = str.substring(0, 30) + "\u2026";
        else
            label = str;
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, str);
        clipboard.setPrimaryClip(clip);
        // The confirmation toast names the label, not the full copied text.
        String msg = getString(R.string.txt_copied_to_clipboard, label);
        IDialogManager dlgMgr = getDlgMgr();
        dlgMgr.showToast(msg);
    }
}
