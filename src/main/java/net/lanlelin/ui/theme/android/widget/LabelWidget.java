/*
 * Shows a text label that may contain {name} placeholders, filled from application properties each
 * time update runs and rendered as HTML into a TextView. The config type sets the behavior: button
 * and menu item labels become clickable. A timer label is clickable too and reposts a handler
 * message so it refreshes every ten seconds while started.
 */
package net.lanlelin.ui.theme.android.widget;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevo.books.GlobalUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.model.IPropertyInfo;
import net.lanlelin.ui.theme.model.IPropertyProvider;
import net.lanlelin.ui.theme.model.LayoutMode;
import net.lanlelin.ui.theme.model.PropertyType;

public class LabelWidget extends ActionWidget {

    private static final List<LayoutMode> LOUT_MODES = Collections.unmodifiableList(Arrays.asList(LayoutMode.HORZ));
    private String text = "";
    private boolean is_button, is_menuitem, periodic_update;
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getConfig().type;
        is_button = "button".equals(type);
        is_menuitem = "menuitem".equals(type);
        // A timer counts as a button as well, so it also gets the click listener.
        if ("timer".equals(type)) {
            periodic_update = true;
            is_button = true;
        }
        text = Utils.getLabelString(getActivity(), getConfig());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View wview = Utils.makeTextView(inflater.getContext(), getConfig(), "textview");
        Utils.setBackground(wview, this, getConfig());
        // A view that makeTextView already made clickable is wired the same way as buttons and
        // menu items.
        if (wview != null && (is_button || is_menuitem || wview.isClickable())) {
            wview.setOnClickListener(this);
            wview.setFocusable(true);
        }
        if (periodic_update) {
            // Each message calls update, which posts the next one, so the refresh keeps running
            // until onStop removes the pending message.
            handler = new Handler((msg) -> {
                update();
                return true;
            });
        }
        return wview;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        update();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        if (periodic_update && handler != null)
            handler.removeMessages(0);
    }
    
    @Override public List<LayoutMode> getLayoutModes() { return LOUT_MODES; }
    
    /**
     * Returns the text for one placeholder. An empty name stays empty, an unknown property keeps
     * its name, and a property with no provider becomes empty. An Enum value is replaced by the
     * translation of name#value when one exists.
     */
    protected String resolveFunc(String nm) {
        if (nm == null || nm.length() == 0)
            return nm;
        IPropertyInfo pi = getDlgMgr().resolveAppsProperty(nm, this);
        if (pi == null)
            return nm;
        IPropertyProvider pp = pi.getProvider();
        if (pp == null)
            return "";
        String val = pp.getAppsPropertyValue(nm);
        if (pi.getType() == PropertyType.Enum) {
            String nval = GlobalUtils.getTranslationRaw(nm + "#" + val);
            if (nval != null)
                return nval;
        }
        return val;
    }

    @Override
    public void update() {
        super.update();
        // replace every {name} in the label with the resolved property value
        int ind = 0;
        String str = text;
        // Example: in "Page {page}" the '{' is at 5 and the '}' at 10, so "page" is resolved and
        // its value replaces the braces. A missing '}' makes ei -1, which ends the loop.
        while (true) {
            ind = str.indexOf('{', ind);
            int st = ind + 1;
            int ei = ind >= 0 ? str.indexOf('}', st) : st;
            if (ind < 0 || ei <= ind)
                break;
            String func = str.substring(st, ei).intern();
            String val = resolveFunc(func);
            if (val == null) {
                String nstr = str.substring(0, ind) + func + str.substring(ei + 1);
                // The kept name lost its two braces, so this lands on ei - 2, the name's last
                // character, and scanning resumes there rather than at the name's start.
                ind = ei + nstr.length() - str.length();
                str = nstr;
            } else
                str = str.substring(0, ind) + val + str.substring(ei + 1);
        }
        Spanned spanned = Html.fromHtml(str);
        View wview = getContentView();
        // The label may sit inside a wrapper, so a content view that is not a TextView is searched
        // for the child tagged textview.
        if (!(wview instanceof TextView) && wview != null)
            wview = wview.findViewWithTag("textview");
        if (wview instanceof TextView)
            ((TextView)wview).setText(spanned);

        if (periodic_update && handler != null) {
            // Removing first keeps at most one refresh pending even when update is also called
            // from elsewhere.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 10000);
        }
    }

    
}
