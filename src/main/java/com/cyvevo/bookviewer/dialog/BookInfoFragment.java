/*
 * Builds the book information panel for the document currently open in ReaderContext, showing
 * metadata rows and a cover thumbnail. onCreateView inflates the layout and fills one labelled
 * text row per metadata key through addBookTagInfo, hiding any row whose value is empty. onStart
 * sizes the thumbnail from the screen and, if the document has no suitable cover yet, renders one
 * on a worker thread, stores it on the Document and posts update() to the main thread. update()
 * puts the stored cover into the view once, tracked by thumbnail_initialized, and closes the panel
 * when there is no activity or document.
 */
package com.cyvevo.bookviewer.dialog;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevo.bookshelf.lib.JniBookThumbnail;
import com.cyvevo.bookshelf.lib.ThumbKind;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.Document;
import com.pelrira.core.system.storage.MountPoints;

import java.util.Locale;

import net.lanlelin.ui.theme.android.AndroidFragment;
import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.model.GUIObject;

import org.koin.java.KoinJavaComponent;

/**
 * Shows information about the opened book: its cover and metadata
 */
public class BookInfoFragment extends AndroidFragment {

    /**
     * Root of the inflated panel; cleared in onDestroyView.
     */
    private View book_info;
    /**
     * Set before the background render starts, so that later onStart calls do not start a second
     * render.
     */
    private boolean thumbnail_reqested;
    /**
     * Becomes true once update() has put the cover into the view; onCreateView then reapplies it
     * when the view is rebuilt.
     */
    private boolean thumbnail_initialized;
    private int thumbnail_width, thumbnail_height;
    final MountPoints mountPoints = KoinJavaComponent.get(MountPoints.class);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        if (null == getActivity())
            return null;

        // Inflated with the activity's own inflater rather than the one passed in.
        book_info = getActivity().getLayoutInflater().inflate(R.layout.book_info_layout, container, false);

        addBookTagInfo(book_info, R.id.toc_book_title, "book-title", true, R.string.book_info_title);
        addBookTagInfo(book_info, R.id.toc_book_author, "authors", true, R.string.book_info_author);
        addBookTagInfo(book_info, R.id.toc_book_annotation, "annotation", true, R.string.book_info_annotation);
        addBookTagInfo(book_info, R.id.toc_book_publisher, "publisher", true, R.string.book_info_publisher);
        addBookTagInfo(book_info, R.id.toc_book_format, "format", true, R.string.book_info_format);

        addBookTagInfo(book_info, R.id.toc_book_filepath, "filepath", true, R.string.book_info_filepath);

        ScrollView info_scroll = book_info.findViewById(R.id.toc_book_info_scroll);
        // Disable drawing caches
        info_scroll.setPersistentDrawingCache(0);
        info_scroll.setAnimationCacheEnabled(false);
        info_scroll.setAlwaysDrawnWithCacheEnabled(false);
        info_scroll.setDrawingCacheEnabled(false);

        View info_content = book_info.findViewById(R.id.toc_book_info_content);

        // Theme configuration used for the background, the divider and each row's text style.
        GUIObject cfg = getConfig();
        setBackground(info_content, cfg);
        if (info_content instanceof LinearLayout) {
            String divider_id = cfg.getString("divider", "drawableBookInfoDivider");
            Drawable divider = Utils.makeDrawable(getActivity(), divider_id, null);
            ((LinearLayout)info_content).setDividerDrawable(divider);
        }

        Document doc = ReaderContext.getDocument();

        // Restores the cover after the view is recreated, because update() sets it only on the
        // first call.
        if (thumbnail_initialized && doc!=null && doc.getThumbnail()!=null) {
            ((ImageView)book_info.findViewById(R.id.toc_book_thumbnail)).setImageBitmap(doc.getThumbnail());
        }

        return book_info;
    }

    @Override
    public void onStart() {
        super.onStart();

        Resources system = getActivity().getResources();
        DisplayMetrics metrics = system.getDisplayMetrics();
        // The thumbnail height is half of the longer screen side, and the width is three quarters
        // of that; on 1080x1920 this gives a side of 960 and a 720x960 thumbnail.
        int thumb_side = Math.max(metrics.widthPixels / 2, metrics.heightPixels / 2);
        thumbnail_width = 3 * thumb_side / 4;
        thumbnail_height = thumb_side;

        Document doc = ReaderContext.getDocument();
        if (doc!=null && doc.getThumbnail()!=null) {
            Bitmap thumbnail = doc.getThumbnail();
            // A stored cover that matches either the computed width or the computed height counts
            // as usable, so the view is updated and no render is started.
            if (thumbnail.getWidth() == thumbnail_width || thumbnail.getHeight() == thumbnail_height) {
                update();
                return;
            }
        }

        if (thumbnail_initialized || thumbnail_reqested)
            return;

        thumbnail_reqested = true;

        // Thumbnail generation runs on a worker thread; the view is updated on the UI thread
        // afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The render reads the file at the document path; any exception is printed and
                    // leaves no thumbnail.
                    Bitmap th = JniBookThumbnail.getBookThumbnail(
                            ThumbKind.create(thumbnail_width, thumbnail_height, 2,
                                    0, 2, 0)).getThumbnail(ReaderContext.getDocPath());

                    Document doc = ReaderContext.getDocument();
                    // The document may have been closed during the render, in which case the
                    // bitmap is dropped.
                    if (null != doc)
                        doc.setThumbnail(th);

                    // View changes must run on the main looper, so update() is posted there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            update();
                        }
                    });
                } catch (Exception _x) {
                    _x.printStackTrace();
                } finally {
                    // Runs whether or not rendering failed.
                    JniBookThumbnail.destroyAll();
                }
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        book_info = null;
    }

    /**
     * Looks up the text view, computes the value for the key, and hides the view when the value is
     * empty and hidden_out is set. Any exception, such as a missing document or a null property,
     * leaves the value null and so hides the row.
     */
    private void addBookTagInfo(final View frag_view, int id_resource, String id_info, boolean hidden_out, int id_label) {
        TextView view = frag_view.findViewById(id_resource);

        if (null == view)
            return;

        String info = null;
        try {
            if ("authors".equals(id_info)) {
                Document doc = ReaderContext.getDocument();
                info = doc.getAllAuthorsString(", ");
            } else if ("filepath".equals(id_info)) {
                // The path starts with a line break, so it appears below its label.
                info = getFormatedDocPath();
            } else
            if ("format".equals(id_info)) {
                final String prop = ReaderContext.getJniWrapper().getPropertyValue("doc."+id_info);
                // A long press shows the raw format property in a toast.
                view.setOnLongClickListener(v -> {
                    Toast.makeText(requireContext(), prop, Toast.LENGTH_SHORT).show();
                    return false;
                });
                // Engine names map to a short label, for example "pbook-djvu" becomes "DJVU". Any
                // other value is shown in upper case.
                if (prop.equals("webkit-epub") || prop.equals("adobe-epub")) {
                    info = "EPUB";
                } else if (prop.equals("pdfium") || prop.equals("adobe-pdf")) {
                    info = "PDF";
                } else if (prop.startsWith("pbook-")) {
                    info = prop.replace("pbook-", "").toUpperCase();
                } else {
                    info = prop.toUpperCase();
                }
            } else {
                info = ReaderContext.getJniWrapper().getPropertyValue("doc." + id_info);
            }
        } catch (Exception e) {
            // do nothing
        }

        if (null == info || info.length()==0) {
            view.setText("");
            if (hidden_out)
                view.setVisibility(View.GONE);
        } else {
            Utils.styleTextView(frag_view.getContext(), getConfig(), "textview-"+id_info, "BookInfo", view);
            String label = getActivity().getString(id_label);
            // The label is drawn bold in the theme's primary colour with the alpha byte masked
            // off, so 0xFF1E88E5 becomes "#1e88e5". The value comes after it as HTML.
            view.setText(Html.fromHtml("<font color='" + String.format(Locale.ENGLISH, "#%06x", com.cyvevo.util.Utils.themeAttributeToColor(R.attr.colorPrimary, getActivity()) & 0xFFFFFF) + "'><b>" + label + ":&nbsp;&nbsp;</b></font>" + info));
            if (view.getVisibility() != View.VISIBLE)
                view.setVisibility(View.VISIBLE);
        }
    }

    private String getFormatedDocPath(){
        String path = ReaderContext.getDocPath();
        // A blank or null path returns null, which hides the row.
        if (path != null && path.trim().length() != 0)
            return "<br>" + mountPoints.getAlias(path);
        else return null;
    }


    @Override
    public void update() {
        super.update();

        if (null == getActivity()) {
            // The panel cannot show anything without an activity or an open document, so it closes
            // itself.
            close();
            return;
        }

        Document doc = ReaderContext.getDocument();
        if (null == doc) {
            close();
            return;
        }

        // Runs at most once, and only after the cover exists and the content view is present.
        if (!thumbnail_initialized && doc.getThumbnail()!=null && getContentView()!=null) {
            thumbnail_initialized = true;
            ImageView view = getContentView().findViewById(R.id.toc_book_thumbnail);
            if (view != null)
                view.setImageBitmap(doc.getThumbnail());
        }
    }

}
