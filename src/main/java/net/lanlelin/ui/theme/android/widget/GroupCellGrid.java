/*
 * Group widget that lays out its configured items in a CellLayout. onCreate supplies default
 * presentation modes, and onCreateView builds the empty layout with the configured background.
 * onViewCreated then creates each child widget through the dialog manager and adds its view with
 * linear layout parameters taken from the item's size, weight and alignment.
 */
package net.lanlelin.ui.theme.android.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.lanlelin.ui.theme.android.IAndroidUiItem;
import net.lanlelin.ui.theme.android.IDialogManager;
import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.android.view.CellLayout;
import net.lanlelin.ui.theme.model.Align;
import net.lanlelin.ui.theme.model.ILayoutItem;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.LayoutCellGrid;

public class GroupCellGrid extends GroupWidget {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps presentation modes that are already set, and falls back to the rectangle modes
        // only when none are.
        if (presentation_modes == null)
            presentation_modes = Utils.ALLOWED_RECT_MODES;
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CellLayout group = new CellLayout(inflater.getContext());
        Utils.setBackground(group, this, getConfig());
        return group;
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        CellLayout group = (CellLayout) view;
        IDialogManager dm = getDlgMgr();
        ArrayList<ILayoutItem> items = ((LayoutCellGrid)getConfig()).items;

        for (ILayoutItem it : items) {
            // Items without a widget config, without a created widget or without a view are
            // skipped silently.
            IWidget cfg = it.takeWidget();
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
            // A non-zero item size is converted by the dialog manager; otherwise the child's
            // existing layout params are used, and failing those, the width wraps its content and
            // the height matches the parent.
            int w_width = it.w != 0 ? dm.calcWidgetSize(it.w, false) : pa != null ? pa.width : ViewGroup.LayoutParams.WRAP_CONTENT;
            int w_heigh = it.h != 0 ? dm.calcWidgetSize(it.h, false) : pa != null ? pa.height : ViewGroup.LayoutParams.MATCH_PARENT;
            // The weight is the explicit positive weight, else 1 for a horizontally filling item,
            // else 0. Example: weight 0 with halign FILL gives 1, so the child takes a share of
            // the spare space.
            float veigth = it.weight > 0 ? it.weight : it.halign == Align.FILL ? 1 : 0.0f;

            LinearLayout.LayoutParams widget_params = new LinearLayout.LayoutParams(w_width, w_heigh, veigth);
            updateLayoutParams(widget_params, it);
            group.addView(wview, widget_params);
        }
    }
}
