package com.cyvevo.bookviewer.dialog;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.cyvevo.books.ImageMedia;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.BookmarkIcon;
import com.cyvevo.bookviewer.lib.BookmarkItem;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

/**
 * Shown when the area dragged out after Cmd.MakeScreenshot is let go (ReaderContext.orig_shot_rect,
 * in screen pixels): "make" keeps a picture of the area as a screenshot bookmark where the drag
 * began, "erase" drops it; either ends the screenshot editor.
 */
public class ScreenshotDialog extends BookmarkDialog {

    public ScreenshotDialog() {
        super(R.layout.screenshot_dialog);
    }

    @Override
    protected void setupBookmark() {
        setOnClickListener(R.id.cmd_screenshot_make);
        setOnClickListener(R.id.cmd_screenshot_erase);
    }

    /** The area of the drawn screen as a JPEG bookmark; false if nothing could be taken. */
    private boolean makeShot() {
        Bitmap screen = ((ReaderActivity) getActivity()).frame.book_surface.takeScreenshot(1000);
        Rect r = new Rect();
        ReaderContext.orig_shot_rect.round(r);
        if (screen == null || !r.intersect(0, 0, screen.getWidth(), screen.getHeight()) || !createBookmark(false, null))
            return false;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(screen, r.left, r.top, r.width(), r.height()).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        BookmarkItem bi = bei.bookmarks.last();
        setIcon(Collections.singleton(bi), BookmarkIcon.SCREENSHOT);
        bi.setImage(new ImageMedia(null, "image/jpeg", jpeg.toByteArray()));
        return true;
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.cmd_screenshot_make && !makeShot())
                getDlgMgr().showToast(getString(R.string.msg_screenshot_failed));
        } catch (Throwable e) {
            Log.e("bookmarks", e, "Unexpected exception");
        }
        // leave the screenshot editor, and bookmarking mode unless it is pinned
        ReaderContext.cleanScrContext();
        if (!((ReaderActivity) getActivity()).isBookmarkPinned())
            ReaderContext.stopBookmarking();
        close();
    }
}
