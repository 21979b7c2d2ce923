package com.cyvevo.bookviewer.dialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.TOCItem;

import net.lanlelin.ui.theme.model.IFragmentCfg;

import java.util.List;

/**
 * The table of contents as a list: the top entries, and under each open branch its entries. The
 * entry of the page being read is curr_position; touch_x is where the last touch went down in a
 * row, so a tap left of the text can open or close a branch.
 */
class TOCArrayAdapter extends ArrayAdapter<TOCItem> {
    final IFragmentCfg cfg;
    int curr_position;
    float touch_x;

    TOCArrayAdapter(Activity act, IFragmentCfg cfg) {
        super(act, 0);
        this.cfg = cfg;
        reload(ReaderContext.getDocument());
    }

    /** Lists the entries again from the document (its TOC changed). */
    void reload(Document doc) {
        setNotifyOnChange(false);
        clear();
        curr_position = 0;
        TOCItem root = doc == null ? null : doc.getTOC();
        if (root != null) {
            int page = ReaderContext.last_drawn_vpage;
            add(root.getChildren(), page);
            doc.toc_modified = false;
        }
        notifyDataSetChanged();
    }

    private void add(List<TOCItem> items, int page) {
        if (items == null)
            return;
        for (TOCItem t : items) {
            if (t.getPageNo() <= page)
                curr_position = getCount();
            super.add(t);
            if (t.show_open)
                add(t.getChildren(), page);
        }
    }

    void expand(TOCItem item) {
        item.show_open = true;
        reload(ReaderContext.getDocument());
    }

    void collapse(TOCItem item) {
        item.show_open = false;
        reload(ReaderContext.getDocument());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout row = (FrameLayout) convertView;
        if (row == null) {
            row = new FrameLayout(getContext());
            TOCItemView v = new TOCItemView(getContext());
            v.setId(R.id.toc_item_view);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
            v.setPadding(0, pad, pad, pad);
            row.addView(v);
            row.setOnTouchListener((view, ev) -> {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
                    touch_x = ev.getX();
                return false;
            });
        }
        TOCItem t = getItem(position);
        ((TOCItemView) row.findViewById(R.id.toc_item_view)).setItem(t.getText(), t.getDepth(), !t.isLeaf(), t.show_open);
        row.setActivated(position == curr_position);
        return row;
    }
}
