/*
 * Group widget that places its configured items in a RelativeLayout. onCreate supplies default
 * presentation modes, and onCreateView builds the empty layout with the configured background.
 * onViewCreated creates each child widget through the dialog manager and adds it with a size
 * chosen from the item's alignment, its explicit size or the child's own layout params.
 */
package net.lanlelin.ui.theme.android.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.lanlelin.ui.theme.android.IAndroidUiItem;
import net.lanlelin.ui.theme.android.IDialogManager;
import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.model.Align;
import net.lanlelin.ui.theme.model.ILayoutItem;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.LayoutStack;

public class GroupStack extends GroupWidget {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps presentation modes that are already set, and falls back to the rectangle modes
        // only when none are.
        if (presentation_modes == null)
            presentation_modes = Utils.ALLOWED_RECT_MODES;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RelativeLayout group = new RelativeLayout(inflater.getContext());
        Utils.setBackground(group, this, getConfig());
        return group;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        IDialogManager dm = getDlgMgr();
        ArrayList<ILayoutItem> items = ((LayoutStack)getConfig()).items;

        for (ILayoutItem it : items) {
            IWidget cfg = it.takeWidget();
            // Items without a widget config, without a created widget or without a view are
            // skipped silently.
            if (cfg == null) continue;
            IAndroidUiItem w = dm.makeWidget(this, cfg);
            if (w == null) continue;
            android.view.View wview = w.getContentView();
            if (wview == null) continue;
            ViewGroup.LayoutParams pa = wview.getLayoutParams();
            // tmp_hide takes the child out of the layout with GONE; every other child is made
            // visible explicitly.
            if (cfg.tmp_hide) {
                wview.setVisibility(android.view.View.GONE);
            } else {
                wview.setVisibility(android.view.View.VISIBLE);
            }
            // Alignment only sets the default: a halign that is set and is not FILL wraps the
            // content, while a null or FILL halign matches the parent. A non-zero width, or else
            // the child's own layout params, overrides that default. Example: halign null, w 0 and
            // no params give MATCH_PARENT.
            int w_width = it.halign != null && it.halign != Align.FILL ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            if (it.w != 0)
                w_width = dm.calcWidgetSize(it.w, false);
            else if (pa != null)
                w_width = pa.width;

            // The height follows the same order, using valign and h.
            int w_heigh = it.valign != null && it.valign != Align.FILL ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            if (it.h != 0)
                w_heigh = dm.calcWidgetSize(it.h, false);
            else if (pa != null)
                w_heigh = pa.height;

            RelativeLayout.LayoutParams widget_params = new RelativeLayout.LayoutParams(w_width, w_heigh);
            // The item is passed along so its settings can adjust these RelativeLayout params
            // before the child is added.
            updateLayoutParams(widget_params, it);
            ((RelativeLayout)view).addView(wview, widget_params);
        }
    }
}
