/*
 * onViewCreated sets the seeker to the fraction of the book already passed and listens to it. Only
 * releasing the seeker acts: it turns the progress into a page index, scrolls the primary reader
 * through a pbr:/page URI and closes. The other listener callbacks do nothing. The dialog sits at
 * the bottom at full width.
 */
package com.cyvevo.bookviewer.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.ScrView;

import net.lanlelin.ui.theme.android.dialog.AndroidDialog;
import net.lanlelin.ui.theme.android.view.Seeker;

/**
 * The navigation peek (Cmd.ShowNavigationPeek): a seeker over the book's pages that starts at the
 * page drawn; where it is let go the reader goes to that page.
 */
public class NavigationDialog extends AndroidDialog implements Seeker.OnWheelChangeListener {

    public NavigationDialog() {
        super(R.layout.nav_peek_widget_horz);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Seeker seeker = view.findViewById(R.id.np_navigate);
        Document doc = ReaderContext.getDocument();
        // With no document or no pages the seeker keeps its default; a negative last page is taken
        // as 0. For example, page 50 of 200 gives 0.25.
        if (doc != null && doc.getPageCount() > 0)
            seeker.setProgress(Math.max(0, ReaderContext.last_drawn_vpage) / (float) doc.getPageCount());
        seeker.setOnWheelChangeListener(this);
    }

    @Override
    public void onStopTrackingTouch(View seeker) {
        Document doc = ReaderContext.getDocument();
        ScrView sview = ((ReaderActivity) getActivity()).frame.getPrimaryReader();
        int pages = doc == null ? 0 : doc.getPageCount();
        if (sview != null && pages > 0) {
            // Rounded, then capped at the last page: progress 1.0 over 200 pages rounds to 200 and
            // becomes 199; progress 0.25 gives back page 50.
            int vpage = Math.min(pages - 1, Math.round(pages * ((Seeker) seeker).getProgress()));
            sview.smgr.scrollToUri("pbr:/page?page=" + vpage, true);
        }
        // Closes even when nothing was scrolled.
        close();
    }

    @Override
    public void onProgressChanged(View seeker, float progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(View seeker) {
    }

    @Override
    public void onCheckedChanged(View seeker, boolean checked) {
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDesiredWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
