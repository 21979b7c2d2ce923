package com.cyvevo.bookstall.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevo.books.dataholder.CoverSizes;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.interfaces.ContentContext;
import com.cyvevo.bookstall.interfaces.TypeViewContent;

/**
 * Adapter for eink devices
 */
public class EinkLibraryAdapter extends BaseLibraryAdapter {

    /**
     * The fixed size of the covers requested for generation; the same object is handed to
     * getCoverSizesForGeneration.
     */
    private final CoverSizes mGenerationCoverSizes;

    public EinkLibraryAdapter(Context context, TypeViewContent typeViewContent, ContentContext contentContext) {
        super(context, typeViewContent, contentContext);
        // The 150 by 180 size is fixed here and does not depend on the screen or on any
        // configuration.
        mGenerationCoverSizes = new CoverSizes(150, 180);
    }

    @Override
    public View onGetView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHelper viewHelper = null;
        if (convertView != null) {
            // A recycled view must carry a ViewHelper tag, which this method always sets; any
            // other tag makes the cast fail.
            viewHelper = (ViewHelper) convertView.getTag();
            // Reuse the view only if its content type matches
            if (mTypeViewContent == viewHelper.typeViewContent) {
                // A view inflated for another content type is not reused; a new layout is inflated
                // below.
                v = convertView;
            }
        }
        // if there is no view generate it according to library type view content
        if (v == null || viewHelper == null) {
            // A new layout gets a new helper with its type; the old view keeps its own helper.
            viewHelper = new ViewHelper();
            viewHelper.typeViewContent = mTypeViewContent;
            switch (mTypeViewContent) {
                case LIST:
                    v = mInflater.inflate(R.layout.list_item_eink, parent, false);
                    break;
                case DETAIL:
                    v = mInflater.inflate(R.layout.detail_list_item_eink, parent, false);
                    break;
                case SKETCH:
                    v = mInflater.inflate(R.layout.grid_item_eink, parent, false);
                    break;
                default:
                    v = mInflater.inflate(R.layout.list_item_eink, parent, false);
            }
        }
        // The tag is set on every call so that later recycling can read the content type back.
        v.setTag(viewHelper);


        ImageView cover = (ImageView) v.findViewById(R.id.image);
        TextView mainInfo = (TextView) v.findViewById(R.id.text);

        BookT book = mUiHandler.getBookFromCache(mContentContext, position);
        if (book == null) {
            mainInfo.setText("loading...");
            // Without this the recycled ImageView would keep showing another book's cover until
            // the new data arrives.
            cover.setImageDrawable(new ColorDrawable(Color.BLACK));
        } else {
            // The label holds the position and the title in brackets, for example "p=3 t=[Title]".
            mainInfo.setText("p=" + position + " t=[" + book.getTitle() + "]");
            Bitmap bitmap = mUiHandler.getCoverFromCache(position, book);
            if (bitmap != null) {
                cover.setImageBitmap(bitmap);
            } else {
                cover.setImageDrawable(new ColorDrawable(Color.BLACK));
                // The cover is queued for generation at the fixed size, and the black placeholder
                // stays until a later redraw.
                mUiHandler.addWaitingImage(position, mContentContext, mGenerationCoverSizes, book);
            }
        }
        return v;
    }

    @Override
    public CoverSizes getCoverSizesForGeneration() {
        return mGenerationCoverSizes;
    }


    /**
     * Helper to identify type view view content
     */
    private static class ViewHelper {
        /** View content type */
        TypeViewContent typeViewContent;
    }
}
