/*
 * Shows a menu as a vertical LinearLayout whose divider drawable is named by the config's divider
 * key, defaulting to drawableMenuDivider. Once the view exists, each item's widget is created
 * through the dialog manager and its view appended in item order. Lifecycle forwarding comes from
 * the group base.
 */
package net.lanlelin.ui.theme.android.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import net.lanlelin.ui.theme.android.IAndroidUiItem;
import net.lanlelin.ui.theme.android.IAndroidUiParent;
import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.model.GUIObject;
import net.lanlelin.ui.theme.model.ILayoutItem;
import net.lanlelin.ui.theme.model.IMenuWidget;
import net.lanlelin.ui.theme.model.IWidget;

public class MenuWidget extends GroupWidget implements IAndroidUiParent {
    
    @Override public IMenuWidget getConfig() { return (IMenuWidget)super.getConfig(); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate, so the horizontal modes apply only when the config lists
        // none.
        if (presentation_modes == null)
            presentation_modes = Utils.ALLOWED_HORZ_MODES;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout linearLayout = new LinearLayout(inflater.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        GUIObject config = getConfig();
        linearLayout.setDividerDrawable(Utils.makeDrawable(linearLayout.getContext(), config.getString("divider", "drawableMenuDivider"), null));
        Utils.setBackground(linearLayout, this, getConfig());
        return linearLayout;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        IMenuWidget config = getConfig();
        try {
            List<ILayoutItem> items = config.items;
            for (int i = 0; i < items.size(); ++i) {
                ILayoutItem item = items.get(i);
                IWidget citem = item.takeWidget();
                IAndroidUiItem widget = getDlgMgr().makeWidget(this, citem);
                // Views are added without the item's size or alignment and keep whatever layout
                // params they already have.
                if (widget != null && widget.getContentView() != null)
                    ((ViewGroup)view).addView(widget.getContentView());
            }
        } catch (Exception e) {
            // An exception is only printed, and items after the failing one are not added.
            e.printStackTrace();
        }
    }

}
