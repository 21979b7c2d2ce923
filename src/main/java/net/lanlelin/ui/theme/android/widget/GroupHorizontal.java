/*
 * Group widget that lays out its configured items in a single horizontal LinearLayout. onCreate
 * supplies the horizontal presentation modes by default, and onCreateView builds the row with the
 * configured background. onViewCreated creates each child widget through the dialog manager and
 * adds it with a width, height and weight taken from the item, from the child's own layout params
 * or from defaults.
 */
package net.lanlelin.ui.theme.android.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.pelrira.core.common.configs.Configs;

import java.util.ArrayList;

import net.lanlelin.ui.theme.android.IAndroidUiItem;
import net.lanlelin.ui.theme.android.IDialogManager;
import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.model.Align;
import net.lanlelin.ui.theme.model.ILayoutItem;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.LayoutHorizontal;

import org.koin.java.KoinJavaComponent;

public class GroupHorizontal extends GroupWidget {

    private final Configs configs = KoinJavaComponent.get(Configs.class);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps presentation modes that are already set, and falls back to the horizontal modes
        // only when none are.
        if (presentation_modes == null)
            presentation_modes = Utils.ALLOWED_HORZ_MODES;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout group = new LinearLayout(inflater.getContext());
        group.setOrientation(LinearLayout.HORIZONTAL);
        Utils.setBackground(group, this, getConfig());
        return group;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LinearLayout group = (LinearLayout) view;
        IDialogManager dm = getDlgMgr();
        ArrayList<ILayoutItem> items = ((LayoutHorizontal)getConfig()).items;

        for (ILayoutItem it : items) {
            IWidget cfg = it.takeWidget();
            // Items without a widget config, without a created widget or without a view are
            // skipped silently.
            if (cfg == null) continue;
            IAndroidUiItem w = dm.makeWidget(this, cfg);
            if (w == null) continue;
            View wview = w.getContentView();
            if (wview == null) continue;

            // tmp_hide takes the child out of the row with GONE; every other child is made visible
            // explicitly.
            if (cfg.tmp_hide) {
                wview.setVisibility(View.GONE);
            } else {
                wview.setVisibility(View.VISIBLE);
            }

            ViewGroup.LayoutParams pa = wview.getLayoutParams();
            // The width falls back to wrapping its content and the height to matching the parent,
            // so each child fills the row's height unless the item or its own layout params say
            // otherwise.
            int w_width = it.w != 0 ? dm.calcWidgetSize(it.w, false) : pa != null ? pa.width : ViewGroup.LayoutParams.WRAP_CONTENT;
            int w_heigh = it.h != 0 ? dm.calcWidgetSize(it.h, false) : pa != null ? pa.height : ViewGroup.LayoutParams.MATCH_PARENT;
            // Example: an item with weight 2 gets 2; weight 0 with halign FILL gets 1 and
            // stretches into the spare width; any other item gets 0 and keeps its measured width.
            float veigth = it.weight > 0 ? it.weight : it.halign == Align.FILL ? 1 : 0.0f;

            LinearLayout.LayoutParams widget_params = new LinearLayout.LayoutParams(w_width, w_heigh, veigth);
            // Applied before addView, so the child is added with its final params.
            updateLayoutParams(widget_params, it);
            group.addView(wview, widget_params);
        }
    }
}
