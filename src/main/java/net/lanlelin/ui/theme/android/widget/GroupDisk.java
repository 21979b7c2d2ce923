/*
 * Group widget that arranges its configured items on a DiskLayout set up from the configuration.
 * onCreateView builds that layout with a minimum size, a separator drawable, optional border and
 * sector colors, and start and step angles. onViewCreated creates each child widget through the
 * dialog manager and adds it, centering items marked as back buttons and giving them an id when
 * they lack one. onStart then moves focus to the first centered child.
 */
package net.lanlelin.ui.theme.android.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.cyvevo.books.R;

import java.util.ArrayList;

import net.lanlelin.ui.theme.android.IDialogManager;
import net.lanlelin.ui.theme.android.Utils;
import com.cyvevo.widget.DiskLayout;
import net.lanlelin.ui.theme.model.ILayoutItem;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.LayoutDisk;

public class GroupDisk extends GroupWidget {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presentation_modes == null)
            presentation_modes = Utils.ALLOWED_ICON_MODES;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IDialogManager dm = getDlgMgr();
        LayoutDisk cfg = (LayoutDisk) getConfig();

        DiskLayout group = new DiskLayout(inflater.getContext());
        // The minimum is eight cells in each direction, so the layout stays at least that wide and
        // high even when its items are small.
        group.setMinimumWidth(dm.getCellSize() * 8);
        group.setMinimumHeight(dm.getCellSize() * 8);

        group.setSeparatorDrawable(Utils.makeDrawable(inflater.getContext(), cfg.getString("divider", "drawableDiskSeparator"), null));
        // The border and sector settings are applied only when their strings are non-empty;
        // otherwise the layout keeps its own values.
        if (!TextUtils.isEmpty(cfg.borderSize)) group.setBorderSize(Math.round(Utils.getDimension(inflater.getContext(), cfg.borderSize)));
        if (!TextUtils.isEmpty(cfg.borderColors)) group.setBorderColors(Utils.getColorStateList(inflater.getContext(), cfg.borderColors));
        if (!TextUtils.isEmpty(cfg.sectorColors)) group.setSectorColors(Utils.getColorStateList(inflater.getContext(), cfg.sectorColors));
        group.setStartAngle(cfg.startAngle);
        group.setStepAngle(cfg.stepAngle);

        Utils.setBackground(group, this, getConfig());
        return group;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        IDialogManager dm = getDlgMgr();
        ArrayList<ILayoutItem> items = ((LayoutDisk)getConfig()).items;

        for (ILayoutItem it : items) {
            // Items without a widget config, without a created widget or without a view are
            // skipped silently.
            IWidget cfg = it.takeWidget();
            if (cfg == null) continue;
            AndroidWidget w = dm.makeWidget(this, cfg);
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
            int w_width = it.w != 0 ? dm.calcWidgetSize(it.w, false) : pa != null ? pa.width : ViewGroup.LayoutParams.WRAP_CONTENT;
            // When the item has no size and the child has no layout params, both dimensions wrap
            // their content; a non-zero size is converted by the dialog manager.
            int w_heigh = it.h != 0 ? dm.calcWidgetSize(it.h, false) : pa != null ? pa.height : ViewGroup.LayoutParams.WRAP_CONTENT;

            DiskLayout.LayoutParams widget_params = new DiskLayout.LayoutParams(w_width, w_heigh);
            // A back-button item is centered in the layout and gets the btn_back id only if its
            // view has no id yet, so an existing id is left untouched.
            if (it.buttonBack) {
                widget_params.gravity = Gravity.CENTER;
                if (wview.getId() == View.NO_ID)
                    wview.setId(R.id.btn_back);
            }
            ((DiskLayout) view).addView(wview, widget_params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DiskLayout view = (DiskLayout) getContentView();
        if (view != null) {
            for (int i = 0; i < view.getChildCount(); ++i) {
                View c = view.getChildAt(i);
                // The cast holds for every child added in onViewCreated, since each one is added
                // with DiskLayout layout params.
                DiskLayout.LayoutParams lp = (DiskLayout.LayoutParams) c.getLayoutParams();
                // Focus goes to the first child with center gravity, such as a back-button item,
                // and the loop stops there.
                if (lp.gravity == Gravity.CENTER) {
                    c.requestFocus();
                    break;
                }
            }
        }
    }
}
