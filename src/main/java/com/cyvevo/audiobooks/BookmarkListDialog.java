/*
 * Lists the audiobook's bookmarks in a dialog and hands the chosen chapter and position to the
 * audiobook screen. onCreateDialog reads the current document's bookmarks, keeps the live marks
 * whose place parses through placeOf, and builds one label for each kept mark. The places and
 * labels lists are filled in step, so a tapped row index picks its matching place. The chapter
 * titles come in through newInstance's arguments, so they survive the fragment being recreated.
 */
package com.cyvevo.audiobooks;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.BookmarkItem;
import com.cyvevo.bookviewer.lib.Document;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The bookmarks of the audiobook: chapter, time and note of each; a tap plays from there. A
 * bookmark's place is "pbr:/page?page=<chapter>&offs=<milliseconds>".
 */
public class BookmarkListDialog extends DialogFragment {
    /** Told which bookmark was chosen. */
    public interface OnBookmarkDialogClickListener {
        /**
         * The chapter number is zero-based, as stored in the bookmark's page parameter.
         */
        void bookmarkClick(int chapterNumber, int positionMs);
    }

    private static final String ARG_CHAPTERS = "chapters";

    public static BookmarkListDialog newInstance(String[] chapterTitles) {
        BookmarkListDialog d = new BookmarkListDialog();
        Bundle args = new Bundle();
        args.putStringArray(ARG_CHAPTERS, chapterTitles);
        d.setArguments(args);
        return d;
    }

    /** Chapter and position (ms) of a bookmark's place, null if it is not an audiobook place. */
    static int[] placeOf(String uri) {
        if (uri == null)
            return null;
        // For example, "pbr:/page?page=2&offs=75000" gives {2, 75000}. A missing or non-numeric
        // parameter makes parseInt throw, and the place is then null.
        Uri u = Uri.parse(uri);
        try {
            return new int[]{Integer.parseInt(u.getQueryParameter("page")), Integer.parseInt(u.getQueryParameter("offs"))};
        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] chapters = getArguments() != null ? getArguments().getStringArray(ARG_CHAPTERS) : null;
        final ArrayList<int[]> places = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        Document doc = ReaderContext.getDocument();
        if (doc != null)
            for (BookmarkItem bi : doc.getBookmarks()) {
                int[] p = placeOf(bi.getUri());
                if (!bi.isMark() || bi.isDeleted() || p == null)
                    continue;
                places.add(p);
                // A chapter outside the titles, or any chapter when there are no titles, is shown
                // one-based: chapter 2 becomes "3".
                String chapter = chapters != null && p[0] >= 0 && p[0] < chapters.length ? chapters[p[0]] : String.valueOf(p[0] + 1);
                // 75000 ms gives s = 75 and "1:15". Minutes are not wrapped into hours, so 3725 s
                // shows as "62:05".
                int s = p[1] / 1000;
                String label = String.format(Locale.ROOT, "%s  %d:%02d", chapter, s / 60, s % 60);
                if (bi.hasNote())
                    label += "\n" + bi.getNote();
                labels.add(label);
            }
        AlertDialog.Builder b = new AlertDialog.Builder(requireContext()).setTitle(R.string.txt_bookmark);
        if (labels.isEmpty())
            b.setMessage(R.string.msg_no_bookmarks_yet);
        else
            b.setItems(labels.toArray(new String[0]), (dlg, which) -> {
                // The listener is found by fragment tag. If that fragment is gone or does not
                // implement the interface, the tap only closes the dialog.
                Fragment f = getParentFragmentManager().findFragmentByTag("AudioBooksFragmentTag");
                if (f instanceof OnBookmarkDialogClickListener)
                    ((OnBookmarkDialogClickListener) f).bookmarkClick(places.get(which)[0], places.get(which)[1]);
            });
        return b.setNegativeButton(R.string.txt_close, null).create();
    }
}
