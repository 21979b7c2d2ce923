/*
 * Builds a vertical LinearLayout group and fills it with one child view per layout item of its
 * LayoutVertical config. onCreateView makes the empty container with the configured background.
 * onViewCreated then asks the dialog manager to create each item's widget, works out that child's
 * size and weight, and lets updateLayoutParams add margins and gravity before appending it.
 */
package net.lanlelin.ui.theme.android.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.lanlelin.ui.theme.android.IAndroidUiItem;
import net.lanlelin.ui.theme.android.IDialogManager;
import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.model.Align;
import net.lanlelin.ui.theme.model.ILayoutItem;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.LayoutVertical;

public class GroupVertical extends GroupWidget {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate has copied presentation modes from the config, so the
        // vertical default applies only when the config gave none.
        if (presentation_modes == null)
            presentation_modes = Utils.ALLOWED_VERT_MODES;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout linearLayout = new LinearLayout(inflater.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Utils.setBackground(linearLayout, this, getConfig());
        return linearLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayout group = (LinearLayout)view;
        IDialogManager dlgMgr = getDlgMgr();
        for (ILayoutItem item: ((LayoutVertical)getConfig()).items) {
            IWidget widget = item.takeWidget();
            // Items are skipped when they have no widget, when the dialog manager builds no UI
            // item for it, or when that item has no view.
            if (widget == null)
                continue;
            IAndroidUiItem aWidget = dlgMgr.makeWidget(this, widget);
            if (aWidget == null)
                continue;
            View child = aWidget.getContentView();
            if (child == null)
                continue;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (widget.tmp_hide)
                child.setVisibility(View.GONE);
            else
                child.setVisibility(View.VISIBLE);
            // An item size of 0 means unset, so the child's own layout params are kept, or else
            // width fills the parent and height wraps content. A nonzero size is converted by
            // calcWidgetSize.
            int lp_width = (item.w == 0) ? (lp != null ? lp.width : LinearLayout.LayoutParams.MATCH_PARENT) 
                    : dlgMgr.calcWidgetSize(item.w, false);
            int lp_height = (item.h == 0) ? (lp != null ? lp.height : LinearLayout.LayoutParams.WRAP_CONTENT) 
                    : dlgMgr.calcWidgetSize(item.h, false);
            // A positive weight wins. Otherwise vertical FILL alignment gets weight 1 so the child
            // shares the leftover height, and any other alignment gets 0.
            float lp_weight = (item.weight > 0) ?  item.weight : (item.valign == Align.FILL) ? 1 : 0;
            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(lp_width, lp_height, lp_weight);
            // Must run before addView so the margins and gravity are already on the params the
            // child is added with.
            updateLayoutParams(clp, item);
            group.addView(child, clp);
        }
    }
}
